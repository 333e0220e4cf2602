/*
 * Static checks and formatters for form input. Passwords, accounts, emails, phone numbers, postal
 * codes, names, letters and prices are matched against regular expressions and length limits, and
 * most checks return false on null or empty input. Mobile numbers can be normalized by stripping
 * separators and one dialing prefix. Grade strings are rounded to integers, and prices are
 * formatted as default-locale currency.
 */
package com.jalritec.westairport.android.tools;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegularCheckTools {
	public static final int PWD_MIN_LENGTH = 6;
	public static final int PWD_MAX_LENGTH = 20;

	/**
	 * verify the password
	 * 
	 * @param string
	 * @return return true if verify success ,otherwise return false
	 */
	public static boolean checkPwd(String string) {
		//检查充许正则
		String regularStr="^[0-9a-zA-Z]*$";
		//长度范围
		int minLength=PWD_MIN_LENGTH;
		int maxLength=PWD_MAX_LENGTH;
		// The length is checked first, so the regex's * cannot pass an empty string, and "abc12"
		// fails for having only 5 characters.
		if (!TextUtils.isEmpty(string) && string.length() >= minLength
				&& string.length() <= maxLength) {
			Pattern pattern = Pattern.compile(regularStr);
			Matcher matcher = pattern.matcher(string);
			return matcher.matches();
		}
		return false;
	}

	/**
	 * 验证账号之必须要字母开头
	 * 
	 * @param account
	 * @return
	 */
	public static boolean checkAccount(String account) {
		//充公需要的正则
		String regularStr="^[a-zA-Z][0-9a-zA-Z]*$";
		//长度范围
		int minLength=6;
		int maxLength=20;
		// The first character must be a letter, so "a12345" passes and "1abcde" fails.
		if (!TextUtils.isEmpty(account) && account.length() >= minLength
				&& account.length() <= maxLength) {
			Pattern pattern = Pattern.compile(regularStr);
			Matcher matcher = pattern.matcher(account);
			return matcher.matches();
		}
		return false;
	}
	
	/**
	 * 检测是否为一个Email
	 * 
	 * @param email
	 * @return
	 */
	public static boolean isEmail(String email) {
		// The local part ends in letters or digits and may hold _ . - inside. Each domain label
		// ends with a dot. The top level is any two letters or one of the listed names in
		// all-lower or all-upper case, so ".Com" fails.
		final String REGEX = "^(([0-9a-zA-Z]+)|([0-9a-zA-Z]+[_.0-9a-zA-Z-]*[0-9a-zA-Z]+))@([a-zA-Z0-9-]+[.])+([a-zA-Z]{2}|net|NET|com|COM|gov|GOV|mil|MIL|org|ORG|edu|EDU|int|INT)$";
		if (!TextUtils.isEmpty(email) && email.matches(REGEX)) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * 
	 * 检测是否为一个手机号码
	 * 
	 * @param mobile
	 * @return
	 */
	public static boolean isMobile(String mobile) {
		// This needs 11 digits, starting with 1 followed by 3, 5, 7, 8 or 9; unlike filterMobile,
		// a second digit of 4 is rejected.
		final String REGEX = "^1[35789][0-9]{9}$";
		if (!TextUtils.isEmpty(mobile) && mobile.matches(REGEX)) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * 检测是否为一个电话号码，可带以-连接的长途区号，如：0123-12345678
	 * 
	 * @param number
	 * @return
	 */
	public static boolean isTelephone(String number) {
		// The optional area code is 0 followed by two or three digits, plus a dash.
		// The local part is 7 or 8 digits and cannot start with 0.
		final String REGEX = "^(0\\d{2,3}-)?[1-9]\\d{6,7}$";
		if (!TextUtils.isEmpty(number) && number.matches(REGEX)) {
			return true;
		}
		return false;
	}

	/**
	 * 过滤除了mobile以外的所有多余字符
	 * 
	 * @param mobile
	 * @return
	 */
	public static String filterSpecialChars(String mobile) {

		// Only dashes, spaces and both kinds of slash are removed, so "138-1234 5678" becomes
		// "13812345678".
		mobile = mobile.replace("-", "");
		mobile = mobile.replace(" ", "");
		mobile = mobile.replace("/", "");
		mobile = mobile.replace("\\", "");
		return mobile;
	}

	/**
	 * 过滤手机号前面的换国区号之类
	 * 
	 * @param mobile
	 * @return 返回处理后的号码，如果处理后的号码并不是手机号码，将返回null
	 */
	public static String filterMobile(String mobile) {
		mobile = filterSpecialChars(mobile);
		// Length is checked after cleanup but before prefix removal. For example, "+86 138 1234
		// 5678" cleans to 14 characters, drops "+86" and returns "13812345678".
		if (mobile.length() < 11) {
			return null;
		}
		// At most one prefix is stripped, tried in this order.
		if (mobile.startsWith("0086")) {
			mobile = mobile.substring(4);
		} else if (mobile.startsWith("+86")) {
			mobile = mobile.substring(3);
		} else if (mobile.startsWith("17911") || mobile.startsWith("17951")
				|| mobile.startsWith("17909")) {
			mobile = mobile.substring(5);
		}
		return mobile.matches("^1[345789][0-9]{9}$") ? mobile : null;
	}
	/**
	 * 检查是否符合6位邮政编码格式
	 * 
	 * @Title: checkPincode
	 * @param pincode
	 * @return
	 */
	public static boolean checkPincode(String pincode) {
		return !TextUtils.isEmpty(pincode) && pincode.matches("^[0-9]{6}$");
	}
	
	/**
	 * This accepts any non-empty name of at most 30 characters.
	 */
	public static boolean checkUserName(String userName) {
		if (!TextUtils.isEmpty(userName)) {
			if (userName.length() <= 30) {
				return true;
			}
			return false;
		}
		return false;
	}
	
	
	public static boolean checkLetters(String letters) {
		return !TextUtils.isEmpty(letters) && letters.matches("^[a-zA-Z]*$");
	}
	
	/**
	 * 获得评分等级
	 * 
	 * @Title: getGrade
	 * @param gradePoints
	 * @return
	 */
	public static int getGrade(String gradePoints) {
		int grade = 0;
		if (!TextUtils.isEmpty(gradePoints)) {
			// A non-numeric string makes the BigDecimal constructor throw NumberFormatException.
			// HALF_UP turns "3.5" into 4, "2.49" into 2 and "-2.5" into -3.
			BigDecimal bigDecimal = new BigDecimal(gradePoints);
			bigDecimal = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);// 四舍五入对小数点后第一位取整
			grade = bigDecimal.intValue();
		}
		return grade;
	}
	
	/**
	 * 检测是否为商品价格
	 * 
	 * @param priceString
	 * @return
	 */
	public static boolean checkPrice(String priceString) {
		// This accepts 1 to 99999999 with no leading zero, optionally with one or two decimals, or
		// 0 with one or two decimals. "0", "01" and "1.234" fail.
		if (!TextUtils.isEmpty(priceString)
				&& (priceString.matches("^[1-9][0-9]{0,7}")
						// 99999999.99以内
						|| priceString.matches("^[1-9][0-9]{0,7}[.][0-9]{1,2}") || priceString
							.matches("^0[.][0-9]{1,2}"))) {
			return true;
		}
		return false;
	}
	
	/**
	 * 格式化货币
	 * 
	 * @param price
	 * @return
	 */
	public static String formatCurrency(int price) {
		// The currency symbol and fraction digits come from the device's default locale.
		return NumberFormat.getCurrencyInstance(Locale.getDefault()).format(
				price);
	}
	
	public static String formatCurrency(float price) {
		return NumberFormat.getCurrencyInstance(Locale.getDefault()).format(
				price);
	}
	
	public static String formatCurrency(double price) {
		return NumberFormat.getCurrencyInstance(Locale.getDefault()).format(
				price);
	}
	
	/**
	 * 格式化货币
	 * @param price
	 * @return
	 */
	public static String formatCurrency(String price) {
		// Parsing through BigDecimal keeps the exact decimal value of the string, but a
		// non-numeric string throws NumberFormatException.
		return NumberFormat.getCurrencyInstance(Locale.getDefault()).format(
				new BigDecimal(price));
	}
}
