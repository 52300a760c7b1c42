/*
 * Defines a PDF table cell that holds one WelnomexChunk, is centred vertically and wraps, and can
 * copy itself with new text while keeping its layout settings.
 */
package com.welnomex.ve.report;

import com.lowagie.text.Cell;
import com.lowagie.text.Element;

import java.util.ArrayList;

public class WelnomexCell extends Cell implements Cloneable{
    public WelnomexCell(WelnomexChunk chunk) throws Exception {
        super(chunk);
        setVerticalAlignment(Element.ALIGN_MIDDLE);
        setNoWrap(false);
    }
    
    public String getWidth() {
      return width;
    }
    
    public ArrayList getArrayList() {
        return arrayList;
    }
    
    public void setArrayList(ArrayList arrayList) {
        this.arrayList = arrayList;
    }
    
    /**
     * The clone is shallow; its first chunk must be a WelnomexChunk, since the copy takes that
     * chunk with new text and puts it in a new one-element list, so it no longer shares the
     * original's list. Returns null if cloning fails.
     */
    public WelnomexCell clone(String str){
        WelnomexCell welnomexCell = null;
        ArrayList arrayList  = new ArrayList();
        try{
            welnomexCell = (WelnomexCell)super.clone();
            WelnomexChunk welnomexChunk = ((WelnomexChunk)welnomexCell.getChunks().get(0)).clone(str);
            arrayList.add(welnomexChunk);
            welnomexCell.setArrayList(arrayList);
        } catch(CloneNotSupportedException cnse){
            cnse.printStackTrace();
        }
        return welnomexCell;
    }
}
