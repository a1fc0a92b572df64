/*
 * Adds a click time to an action model and orders the model against a day string in "yyyy-MM-dd"
 * form. Setting the click time also derives and stores its day in the default time zone. compareTo
 * compares that stored day with the argument numerically, part by part.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SortActionModel extends SimpleActionModel implements Comparable<String>{
    /**
     * Milliseconds value. setClickTime unboxes it, so it must not be null when passed there.
     */
    protected Long clickTime=0L;//点击时间
    protected String clikDay=null;//点击天
    private String title=null;

    // 自定义的比较方法
    private int compareArray(String[] date1, String[] date2) {
        int y1=0;
        int M1=0;
        int d1=0;
        int y2=0;
        int M2=0;
        int d2=0;
        if(date1.length>0)
            y1=Integer.valueOf(date1[0]);
        if(date1.length>1)
            M1=Integer.valueOf(date1[1]);
        if(date1.length>2)
            d1=Integer.valueOf(date1[2]);

        if(date2.length>0)
            y2=Integer.valueOf(date2[0]);
        if(date2.length>1)
            M2=Integer.valueOf(date2[1]);
        if(date2.length>2)
            d2=Integer.valueOf(date2[2]);

        if(y1>y2)
            return 1;
        else if(y1<y2)
            return -1;
        else if(y1==y2)
        {
            if(M1>M2)
                return 1;
            else if(M1<M2)
                return -1;
            else if(M1==M2)
            {
                if(d1>d2)
                    return 1;
                else if (d1<d2)
                    return -1;
                else if(d1==d2)
                    return 0;
            }
        }
        return 0;
    }
    //将时间戳转成天数
    private String translateClickTimeToDay(long date) {
        // Formatting uses the default locale and time zone, so the same timestamp can map to
        // different days on different devices.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date(date));
    }

    public void setClickTime(Long clickTime) {
        this.clickTime = clickTime;
        this.setClikDay(translateClickTimeToDay(clickTime));
    }

    /**
     * Empty strings are treated as null, and a null side sorts first: a null own day against
     * "5-1-1" returns -1. Both null returns 0.
     */
    @Override
    public int compareTo(String another) {
        //源数据的时间
        String date1=TextUtils.isEmpty(this.getClikDay())?null:this.getClikDay();
        //需要插入的时间
        String date2=TextUtils.isEmpty(another)?null:another;
        if(date1==null&&date2==null)//时间都为空，返回0，相等
            return 0;
        if(date1==null)//源数据的时间为空，返回-1，插入到所有带时间数据得前面
            return -1;
        if(date2==null)//需要插入的时间为空，返回1，插入到所有带时间数据得后面
            return 1;
        //源数据的时间和需要插入的时间都不为空
        //解析
        String[] dateTime1=date1.split("-");
        String[] dateTime2=date2.split("-");
        int result=compareArray(dateTime1,dateTime2);
        return result;
    }

    public Long getClickTime() {
        return clickTime;
    }

    public String getClikDay() {
        return clikDay;
    }

    public String getTitle() {
        return title;
    }

    public void setClikDay(String clikDay) {
        this.clikDay = clikDay;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
