/*
 * Formats and parses dates through shared SimpleDateFormat instances with fixed patterns, using
 * the default time zone and locale. The parse helpers print the stack trace and return null on
 * malformed input instead of throwing.
 */
package br.com.privadex.pedeaiclient.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * DateUtils.java
 * 
 * Classe que presta utilidades com Datas
 * 
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {

	/**
	 * Time with no separators, so 14:05:09 becomes 140509.
	 */
	private static SimpleDateFormat sdfdms = new SimpleDateFormat("HHmmss");
	
	private static SimpleDateFormat sdftime = new SimpleDateFormat("HH:mm:ss");
	
	private static SimpleDateFormat sdfdate = new SimpleDateFormat("dd/MM/yyyy");
	
	private static SimpleDateFormat sdfdateUS = new SimpleDateFormat("yyyy-MM-dd");
	
	private static SimpleDateFormat sdfdatetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public static String getHHmmss(Date d){
		
		return sdfdms.format(d);
		
	}
	
	public static String getTime(Date date){

		return sdftime.format(date);
		
	}
	
	public static Date getOnlyDate(Date date){
		
		try {
			// Formatting and then parsing with the day-only pattern resets the time to midnight.
			// If parsing fails, the original date is returned unchanged.
			date = sdfdate.parse(sdfdate.format(date));
		} catch (ParseException e) {
			
		}
		
		return date;
		
	}
	
	public static String getOnlyDateAsString(Date date){
		
		return sdfdate.format(date);
		
	}
	
	public static String parseToString(Date datetime){
		
		return sdfdatetime.format(datetime);
		
	}
	
	/**
	 * Expects yyyy-MM-dd HH:mm:ss and returns null when the text does not match.
	 */
	public static Date parseToDate(String datetime){
		Date date = null;
		
		try {
			date = sdfdatetime.parse(datetime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return date;
		
	}
	
	/**
	 * Date-only pattern, so the result's time part is midnight. Returns null on a mismatch.
	 */
	public static Date parseToDateUS(String datetime){
		Date date = null;
		
		try {
			date = sdfdateUS.parse(datetime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return date;
		
	}
	
	public static String getDateTime(){
		
		return sdfdatetime.format(new Date());
		
	}
	
	public static Date today() {
		return Calendar.getInstance().getTime();
	}
	
}
