/*
 * Converts between epoch milliseconds and date strings in several fixed patterns, and reads the
 * current weekday. Parsing helpers turn a string into milliseconds, and formatting helpers turn
 * milliseconds back into text. The two-step converters chain one into the other to switch between
 * the dash style and the year-month-day-character style. Several methods replace the shared static
 * sf formatter on each call. Parse failures are printed and swallowed, so callers get a fallback
 * value rather than an exception.
 */
package com.zenravik.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {
	/**
	 * Reassigned by each method that uses it before it is read, so no method depends on an earlier
	 * call's pattern.
	 */
	private static SimpleDateFormat sf = null;
	
	public static String getCurrentDate(){
		 Date d = new Date();
        // Digits and colons are not pattern letters, so "00:00" is printed literally whatever the
        // current time is.
        sf = new SimpleDateFormat("yyyy年MM月dd日 00:00");
        return sf.format(d);
	}

	/**
	 * isTime only appends a literal " 00:00"; the real time of day is never printed.
	 */
	public static String getDateToString1(long date,boolean isTime) {
		Date d = new Date(date);
		if(isTime){
		 sf = new SimpleDateFormat("yyyy-MM-dd 00:00");
		}else{
			 sf = new SimpleDateFormat("yyyy-MM-dd");
		}
		return sf.format(d);
	}
	
	public static String getDateToString2(long date,boolean isTime) {
		// A zero timestamp gives an empty string instead of the epoch date; getDateToString1 has
		// no such check.
		if(date==0){
			return "";
		}
        Date d = new Date(date);
        if(isTime){
        	 sf = new SimpleDateFormat("yyyy年MM月dd日 00:00");
        }else{
        	 sf = new SimpleDateFormat("yyyy年MM月dd日");
        }
        return sf.format(d);
	}

	/*
	 * 
	 * 数据库格式：yyyy-MM-dd 00:00 将日期格式转换yyyy-MM-dd
	 */
	public static String sortDateFromFullStr(String time) {
		// An empty input becomes 0 here and so formats as the epoch day rather than an empty
		// string.
		String sortDate = getDateToString1(getString1ToDate(time), false);
		return sortDate;
	}



	public static long getString1ToDate(String time) {
		// Empty or null input returns 0, which getDateToString2 later turns into an empty string.
		if(TextUtils.isEmpty(time)){
			return 0;
		}
         // The input must carry a literal " 00:00" after the date, so a string with any other time
         // of day fails to parse.
         sf = new SimpleDateFormat("yyyy-MM-dd 00:00");
        // This date is kept if parsing fails, so a bad string yields the current time rather than
        // 0.
        Date date = new Date();
		try {
			date = sf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}
	
	public static long getString2ToDate(String time) {
        sf = new SimpleDateFormat("yyyy年MM月dd日 00:00");
       // There is the same fallback here: an unparseable string yields the current time, and there
       // is no empty-string check.
       Date date = new Date();
		try {
			date = sf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}

	// 日期格式yyyy-MM-dd转为yyyy年MM月dd日
	public static String getString1ToSting2(String data, boolean isTime) {
		// Empty input reaches getDateToString2 as 0 and comes back as an empty string.
		long longs = getString1ToDate(data);
		String dob = getDateToString2(longs, isTime);
		return dob;
	}
	
	// 日期格式yyyy年MM月dd日转为yyyy-MM-dd
	public static String getString2ToSting1(String data, boolean isTime) {
		// A failed parse falls back to the current time, so the result then shows today.
		long longs = getString2ToDate(data);
		String dob = getDateToString1(longs, isTime);
		return dob;
	}

	/**
	 * Returns the full date and time to the second, in the default time zone.
	 */
	public static String getDateFormat(long date) {
		Date d = new Date(date);
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(d);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String sb = format.format(gc.getTime());
		return sb;
	}
	
	/**
	 * Returns today's date only, as yyyy-MM-dd.
	 */
	public static String getCurrentDateFormat() {
		Date d = new Date(System.currentTimeMillis());
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(d);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String sb = format.format(gc.getTime());
		return sb;
	}
	
	/**
	 * Returns the milliseconds from now until endTime, which is read as yyyy-MM-dd HH:mm:ss; the
	 * value is negative once endTime has passed. For example, an end time 90 seconds ahead gives
	 * 90000.
	 */
	public static long restDateTime(String endTime) {
 	   SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
 	   long timeEnd = 0;
 	   long timeStart = 0;
	   long dayCount = 0;
        try {
     	    // Formatting and reparsing now drops its milliseconds, so both ends are whole seconds.
     	    String currentTime=getDateFormat(System.currentTimeMillis());
        	timeStart = sdf.parse(currentTime).getTime();
			timeEnd=sdf.parse(endTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
        // If endTime fails to parse, timeEnd stays 0 and the result is minus the current time.
        dayCount=timeEnd-timeStart;
        return dayCount;
    }
	
	/**
	 * 判断是否在倒计时
	 * 
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public static boolean isCountdown(String startDate, String endDate) {
		boolean inCountdown = false;
		try {
			if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				long timeStart = sdf.parse(startDate).getTime();
				long timeEnd = sdf.parse(endDate).getTime();
				long currentTime = System.currentTimeMillis();
				// Both bounds are exclusive; empty inputs or a parse failure leave the result
				// false.
				if (currentTime > timeStart && currentTime < timeEnd) {
					inCountdown = true;
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return inCountdown;
	}
	
	
	/** 
	  * 根据日期，返回星期几 
	  */  
	 public static String getWeek(){ 
		   // Today is formatted and parsed back, which sets the calendar to local midnight; only
		   // the weekday is then read.
		   String Week="周"; 
		   SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		   Date curDate = new Date(System.currentTimeMillis());
		   String pTime = format.format(curDate);
		     Calendar c = Calendar.getInstance();     
		      try {     
		       c.setTime(format.parse(pTime));    
		      } catch (ParseException e) {     
		       e.printStackTrace();     
		      }   
		      
		      switch (c.get(Calendar.DAY_OF_WEEK)) {     
		      case Calendar.SUNDAY:     
		       // Sunday appends "天", giving "周天"; the other days append their numeral character.
		       Week += "天";    
		       
		       break;     
		      case Calendar.MONDAY:     
		       Week += "一"; 
		         
		       break;     
		      case Calendar.TUESDAY:     
		       Week += "二";     
		       break;     
		      case Calendar.WEDNESDAY:     
		       Week += "三";    
		      
		       break;     
		      case Calendar.THURSDAY:     
		       Week += "四";  
		      
		       break;     
		      case Calendar.FRIDAY:     
		       Week += "五";   
		     
		       break;     
		      case Calendar.SATURDAY:     
		       Week += "六";    

		       break;     
		      }   
		      return Week;
	 } 
	 
	 public static int getWeekId(){ 
		   int weekId=0; 
		   SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		   Date curDate = new Date(System.currentTimeMillis());
		   String pTime = format.format(curDate);
		     Calendar c = Calendar.getInstance();     
		      try {     
		       c.setTime(format.parse(pTime));    
		      } catch (ParseException e) {     
		       e.printStackTrace();     
		      }   
		      
		      switch (c.get(Calendar.DAY_OF_WEEK)) {     
		      case Calendar.SUNDAY:     
		       weekId = 7;    
		       
		       break;     
		      case Calendar.MONDAY:     
		       weekId = 1; 
		         
		       break;     
		      case Calendar.TUESDAY:     
		       weekId = 2;     
		       break;     
		      case Calendar.WEDNESDAY:     
		      weekId = 3;   
		      
		       break;     
		      case Calendar.THURSDAY:     
		       weekId = 4;  
		      
		       break;     
		      case Calendar.FRIDAY:     
		       weekId = 5;   
		     
		       break;     
		      case Calendar.SATURDAY:     
		       weekId = 6;    

		       break;     
		      }   
		      // Monday maps to 1 through Sunday at 7, and then 3 is added, so Monday returns 4 and
		      // Sunday returns 10.
		      return weekId+3;
	 }
}
