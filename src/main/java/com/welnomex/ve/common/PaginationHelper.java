/*
 * Computes the paging figures for a list view and formats a records-X-to-Y header from them.
 * preparePagination must run first: it stores the record count, page size and 1-based page number,
 * then derives the zero-based offset of the page's first record and the page count. The other
 * getters read those stored values. Link pages form a window of up to four pages on each side of
 * the current one, and the header text comes from the SessionInfo given to the constructor.
 */
package com.welnomex.ve.common;

import java.text.MessageFormat;

public class PaginationHelper {

    private int currentPage;

    private int numPerPage;

    private int currentRecord;

    private int totalRecords;

    private int totalPages;

    private SessionInfo sessionInfo;

    public PaginationHelper(){
        //empty constructor for javabeans
    }

    public PaginationHelper(SessionInfo aSessionInfo){

        this.sessionInfo = aSessionInfo;

    }

    public void setCurrentPage(int currentPage){
        this.currentPage = currentPage;
    }

    public int getCurrentPage(){
        return this.currentPage;
    }

    public void setNumPerPage(int numPerPage){
        this.numPerPage = numPerPage;
    }

    public int getNumPerPage(){
        return this.numPerPage;
    }

    public void setCurrentRecord(int currentRecord){
        this.currentRecord = currentRecord;
    }

    public int getCurrentRecord(){
        return this.currentRecord;
    }

    public void setTotalRecords(int totalRecords){
        this.totalRecords = totalRecords;
    }

    public int getTotalRecords(){
        return this.totalRecords;
    }

    public void setTotalPages(int totalPages){
        this.totalPages = totalPages;
    }

    public int getTotalPages(){
        return this.totalPages;
    }

    public int getFirstRecordOnPage(){
        return currentRecord;
    }

    public int getLastRecordOnPage(){
        int tmpLast;

        // Clamped to the total so a partial last page ends at the final record: offset 20 with 10
        // per page and 25 records gives 25, not 30.
        tmpLast = currentRecord + numPerPage;

        if(tmpLast > totalRecords){
            return totalRecords;
        }
        else{
            return tmpLast;
        }
    }

    public int getFirstLinkPage(){
        // With 10 pages, page 3 gives links 1 to 7 and page 9 gives links 5 to 10.
        if(currentPage - 4 < 1){
            return 1;
        }
        else{
            return (currentPage - 4);
        }
    }

    public int getLastLinkPage(){
        if(currentPage + 4 > totalPages){
            return totalPages;
        }
        else{
            return (currentPage + 4);
        }

    }
    
    /**
     * Returns a String containing a message formatted such as 'Records X to Y of Z'.
     * @return String message that contains pagination header
     * @throws Exception pass any exception to the caller
     */
    public String getPaginationHeader() throws Exception{
    	
            int lastRecord = getLastRecordOnPage();
            int firstRecord = currentRecord;

            // currentRecord is a zero-based offset, so one is added for display. With no records
            // the last record is 0 and the first stays at the offset, giving 0 to 0 of 0 on page
            // 1.
            if (lastRecord != 0) {
            	firstRecord = currentRecord + 1;
            }
        Object[] tmpOut = {
                  String.valueOf(firstRecord),
            String.valueOf(lastRecord),
            String.valueOf(totalRecords)};

          // Needs the SessionInfo constructor; the no-argument constructor leaves sessionInfo
          // null.
          String retString = MessageFormat.format(sessionInfo.getMessage("com.welnomex.ve.common.recsperpage"), tmpOut);

          return retString;
      
    }

    public boolean hasPrevious(){
        if(currentPage > 1){
            return true;
        }
        else{
            return false;
        }
    }

    public boolean hasNext(){
        if(currentPage < totalPages){
            return true;
        }
        else{
            return false;
        }
    }

    public void preparePagination(int totalRecords_que, int numPerPage_que, int currentPage_que){

        setNumPerPage(numPerPage_que);
        setCurrentPage(currentPage_que);
        setTotalRecords(totalRecords_que);

        // The zero-based offset of the page's first record is (page - 1) * size, so page 3 with 10
        // per page gives 20.
        int currentRecord_que = ((numPerPage_que * currentPage_que) - numPerPage_que);
        setCurrentRecord(currentRecord_que);

        int totalPages_que = 0;

        if(totalRecords_que == 0){
            totalPages_que = 0;
        } else if((totalRecords_que / numPerPage_que) < ((float) totalRecords_que / (float) numPerPage_que)){
            totalPages_que = (totalRecords_que / numPerPage_que) + 1;
        }
        else{
            totalPages_que = totalRecords_que / numPerPage_que;
        }

        setTotalPages(totalPages_que);

    }

}
