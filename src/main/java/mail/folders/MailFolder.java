package mail.folders;

import com.jalnetor.commons.utils.DateUtils;

import java.util.Date;

/**
 * One message row of the list widget.
 */
public class MailFolder {
	public String id;
	public String uid;
	public String email;
	public String subject;
	public String sender;
	public Date date;
	public boolean unread;
	public boolean flagged;
	public boolean answered;
	public boolean spam;
	public boolean hasAttachments;
	/**
	 * 2 is normal importance.
	 */
	public int importance = 2;
	public int color;
	public int conversationSize;

	/**
	 * The time for a message of today, the date otherwise; empty without a date.
	 */
	public String getTimeText() {
		if (date == null) {
			return "";
		}
		if (DateUtils.equalWithoutTime(date, DateUtils.now())) {
			return DateUtils.is24Hour() ? DateUtils.Time24.format(date) : DateUtils.Time12.format(date);
		}
		return DateUtils.Day_Month.format(date);
	}
}
