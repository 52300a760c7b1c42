/*
 * Defines a text chunk whose content buffer can be read, replaced, or swapped for new text in a
 * copy that keeps the same font.
 */
package com.welnomex.ve.report;

import com.lowagie.text.Chunk;
import com.lowagie.text.Font;

public class WelnomexChunk extends Chunk implements Cloneable{
    public WelnomexChunk(String str, Font font) {
        super(str, font);
    }
    
    public WelnomexChunk(){
        super();
    }
    
    public StringBuffer getContent(){
        return content;
    }
    
    public void setContent(StringBuffer content){
        this.content = content;
    }
    
    /**
     * Shallow copy that gets a new StringBuffer holding str, so editing its text leaves the
     * original alone; returns null if cloning fails.
     */
    public WelnomexChunk clone(String str){
        WelnomexChunk welnomexChunk = null;
        try{
            welnomexChunk = (WelnomexChunk)super.clone();
            welnomexChunk.setContent(new StringBuffer(str));
        } catch(CloneNotSupportedException cnse){
            
        }
        return welnomexChunk;
    }
}
