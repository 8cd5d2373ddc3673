/*
 * Base activity holding the calendar unit item that subclasses show or edit; subclasses call
 * getExtras to fill it.
 */
package com.branoro.schedule.activity;

import android.os.Bundle;

import com.branoro.schedule.rest.result.CalendarInfoResult;

public class BaseEditInfoActivity extends MdBaseActivity{
    protected CalendarInfoResult.DataBean.CalendarsBean.UnitsBean item;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 获取上一界面的参数
     */
    protected void getExtras() {
        //FDID
        item=(CalendarInfoResult.DataBean.CalendarsBean.UnitsBean)getIntent().getSerializableExtra("fdid");
        // Without an "fdid" extra, builds a stub from the "calendarId" (0 when absent) and
        // "userId" extras, so item is never null after getExtras.
        if (item==null){
            item=new CalendarInfoResult.DataBean.CalendarsBean.UnitsBean();
            item.setUcalendarid(getIntent().getIntExtra("calendarId",0));
            item.setUserid(getIntent().getStringExtra("userId"));
        }
    }

}
