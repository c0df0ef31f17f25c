/*
 * One page of ResultBean records plus the paging counters that place it within the full set.
 */
package com.lanrolix.exam.Global.Bean;

import java.util.ArrayList;

/**
 * 类描述：PagerResultBean
 */

public class PagerResultBean {

    public int TotalRecords;
    public int TotalPages;
    public int PageNumber;
    public int PageSize;
    public ArrayList<ResultBean> Data;
}
