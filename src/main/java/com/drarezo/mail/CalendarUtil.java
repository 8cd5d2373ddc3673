/*
 * Reads an iCalendar invitation attachment into display fields, and builds and sends a REPLY
 * calendar for it. initCalendar must run first: it stores the Activity, the content type and the
 * attachment Uri, derives the cache path for the reply file, and parses the invitation into
 * exCalendar, all of which exportFile and getCalendar rely on. exportFile writes the reply .ics
 * built by getCalendar and gives its Uri to an AttachmentPresenter, with this class acting as that
 * presenter's view. When the presenter calls dismissWaitingForAttachmentDialog, the first
 * attachment is put into a message and building starts. sentMsg sends a finished MimeMessage and
 * tells the listener so the screen can show the answered state.
 */
package com.drarezo.mail;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import biweekly.Biweekly;
import biweekly.ICalVersion;
import biweekly.ICalendar;
import biweekly.component.VEvent;
import biweekly.parameter.ICalParameters;
import biweekly.property.Attendee;
import biweekly.property.CalendarScale;
import biweekly.property.Classification;
import biweekly.property.Method;
import biweekly.property.Organizer;
import biweekly.property.ProductId;

import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.internet.MimeHeader;
import com.melletix.k9.mail.internet.MimeMessage;
import com.drarezo.mail.activity.MessageViewActivity;
import com.drarezo.mail.activity.compose.AttachmentPresenter;
import com.drarezo.mail.activity.misc.Attachment;
import com.drarezo.mail.controller.SendMessageTask;
import com.drarezo.mail.helper.Contacts;
import com.drarezo.mail.mailstore.IAttachment;
import com.drarezo.mail.message.MessageBuilder;
import com.drarezo.mail.message.QuotedTextMode;
import com.drarezo.mail.message.SimpleMessageBuilder;
import com.drarezo.mail.message.SimpleMessageFormat;
import com.drarezo.mail.provider.AttachmentTempFileProvider;
import com.branoro.commonui.util.TimeUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 日历邮件处理
 */
public class CalendarUtil implements AttachmentPresenter.AttachmentMvpView {

    /**
     * Starts as the attachment Uri; initCalendar replaces it with the provider Uri of the reply
     * file when one was already written.
     */
    private Uri calendarUri;
    private String contentType;
    private RefreshUIListener refreshUIListener;
    private AttachmentPresenter attachmentPresenter;//附件管理
    /**
     * The parsed invitation; getCalendar copies its events, so exportFile fails if initCalendar
     * did not parse one.
     */
    private ICalendar exCalendar;//原始的事件
    /**
     * Cache path of the reply file; exportFile writes it and initCalendar checks it, so both see
     * the same file for the same attachment.
     */
    private String calendarPath;
    private Activity context;
    /**
     * fromMail, toMail, subject and content are saved by exportFile for the later
     * dismissWaitingForAttachmentDialog and sentMsg callbacks.
     */
    private String fromMail;
    private String toMail;
    private String subject;
    private String content;

    public CalendarUtil(RefreshUIListener refreshUIListener) {
        this.refreshUIListener = refreshUIListener;
    }

    /**
     * 初始化 UI数据
     *
     * @param contentType  类型
     * @param calendarUri  日历Uri
     */
    public CalendarInfoEntity initCalendar(Activity context, String contentType, Uri calendarUri) {
        CalendarInfoEntity calendarInfoEntity = new CalendarInfoEntity();
        InputStream inputStream = null;
        try {
            this.calendarUri = calendarUri;
            this.contentType = contentType;
            this.context = context;
            // Slashes are removed from the Uri path to make one file name, e.g. a path "/1/23"
            // becomes "<cache>/temp/123.ics".
            calendarPath = context.getCacheDir() + "/temp/" + this.calendarUri.getPath().replace("/", "") + ".ics";
            try {
                File file = new File(calendarPath);
                // When a reply was exported earlier, that file is parsed instead of the original.
                // The displayed method and participation status then come from the reply that was
                // already sent.
                if (file.exists()) {
                    this.calendarUri = AttachmentTempFileProvider.getUriForFile(context, context.getPackageName() + ".tempfileprovider", file);
                }
                inputStream = context.getContentResolver().openInputStream(this.calendarUri);
                // Only the first calendar in the stream is used; when none parses, the method
                // returns null below.
                exCalendar = Biweekly.parse(inputStream).first();
                if (exCalendar != null) {
                    // DTSTART, DTEND and SUMMARY must be present, since each is
                    // dereferenced without a null check.
                    if (exCalendar.getMethod() != null)
                        calendarInfoEntity.setReply(exCalendar.getMethod().getValue());
                    Iterator<VEvent> vEventItr = exCalendar.getComponents(VEvent.class).iterator();
                    // Every event writes the same fields, so with several events the last one
                    // wins.
                    while (vEventItr.hasNext()) {
                        VEvent event = vEventItr.next();
                        long dateStart = event.getDateStart().getValue().getTime();
                        long dateEnd = event.getDateEnd().getValue().getTime();
                        String dateStartStr = getDate(dateStart);
                        String dateEndStr = getDate(dateEnd);
                        String timeStartStr = getTime(dateStart);
                        String timeEndStr = getTime(dateEnd);
                        // Compares the formatted day strings, so times on the same calendar day
                        // count as one day. Example: 09:00 to 10:30 on one day gives the date
                        // string plus "09:00 - 10:30". Otherwise the date field holds the start
                        // date and time, and the time field holds the end date and time.
                        boolean isOneDay = TextUtils.equals(dateStartStr, dateEndStr);
                        calendarInfoEntity.setOneDay(isOneDay);
                        if (isOneDay) {
                            calendarInfoEntity.setCalendarDate(dateStartStr);
                            calendarInfoEntity.setCalendarTime(timeStartStr + " - " + timeEndStr);
                        } else {
                            calendarInfoEntity.setCalendarDate(dateStartStr + " " + timeStartStr);
                            calendarInfoEntity.setCalendarTime(dateEndStr + " " + timeEndStr);
                        }
                        calendarInfoEntity.setTimeOut(isTimeOut(dateEnd));
                        // getProperty returns only the first attendee, so only that attendee's
                        // status is shown.
                        Attendee attendee = event.getProperty(Attendee.class);
                        if (attendee != null && attendee.getParticipationStatus() != null)
                            calendarInfoEntity.setCalendarType(attendee.getParticipationStatus().getValue());
                        if (event.getProperty(Organizer.class) != null) {
                            // Removes the "MAILTO:" prefix that getCalendar adds; the match is
                            // case-sensitive.
                            calendarInfoEntity.setMailTo(event.getProperty(Organizer.class).getEmail().replace("MAILTO:", ""));
                        }
                        calendarInfoEntity.setCalendarTitle(event.getSummary().getValue());
                        if (event.getLocation() != null)//位置，地点（可选）
                            calendarInfoEntity.setCalendarAddress(event.getLocation().getValue());
                    }
                } else {
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            if(inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return calendarInfoEntity;
    }

    /**
     * Builds a localised date from year, month and day each followed by its resource suffix, then
     * a space and the weekday name. The weekday comes from reparsing those same numbers in
     * getWeek.
     */
    private String getDate(long dateTime) {
        String year = TimeUtil.formatMessageTime(dateTime, "yyyy");
        String month = TimeUtil.formatMessageTime(dateTime, "MM");
        String day = TimeUtil.formatMessageTime(dateTime, "dd");
        String yearStr = context.getString(R.string.calendar_year);
        String monthStr = context.getString(R.string.calendar_month);
        String dayStr = context.getString(R.string.calendar_day);
        String weekStr = getWeek(year + "-" + month + "-" + day);
        return year + yearStr + month + monthStr + day + dayStr + " " + weekStr;
    }

    private String getTime(long dateTime) {
        // "HH" is the 24-hour field (00–23), so no AM/PM marker is needed.
        return TimeUtil.formatMessageTime(dateTime, "HH:mm");
    }

    /**
     * If parsing fails, the Calendar keeps the current time, so today's weekday is returned.
     */
    private String getWeek(String dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(sdf.parse(dateTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                return context.getString(R.string.calendar_monday);
            case Calendar.TUESDAY:
                return context.getString(R.string.calendar_tuesday);
            case Calendar.WEDNESDAY:
                return context.getString(R.string.calendar_wednesday);
            case Calendar.THURSDAY:
                return context.getString(R.string.calendar_thursday);
            case Calendar.FRIDAY:
                return context.getString(R.string.calendar_friday);
            case Calendar.SATURDAY:
                return context.getString(R.string.calendar_saturday);
            case Calendar.SUNDAY:
                return context.getString(R.string.calendar_sunday);
        }
        return "";
    }

    // 时间是否过期
    private boolean isTimeOut(long endTime) {
        // Counts as expired only once the current time is strictly past the end; exactly at the
        // end it is not.
        return (System.currentTimeMillis() - endTime) > 0;
    }

    /**
     * 创建邮件内容
     */
    public MessageBuilder createMessageBuilder(String toMail, String toName, String fromMail, String fromName, String subject, String content, Attachment attachment) {
        // Builds a plain-text reply to a single To address with empty Cc and Bcc, the given
        // attachment as the only attachment, and no quoted text. The sender identity is assembled
        // from the given address and name plus resource strings.
        MessageBuilder builder = SimpleMessageBuilder.newInstance();
        Address to = new Address(toMail, toName);
        List<Address> receivers = new ArrayList<>();
        receivers.add(to);
        Identity identity = new Identity();
        identity.setDescription(context.getString(R.string.default_identity_description));
        identity.setEmail(fromMail);
        identity.setName(fromName);
        identity.setReplyTo(null);
        identity.setSignature(context.getString(R.string.calendar_signature));
        List<Attachment> list = new ArrayList<>();
        list.add(attachment);
        builder.setSubject(subject)
                .setSentDate(new Date())
                .setHideTimeZone(MailSDK.hideTimeZone())
                .setTo(receivers)
                .setCc(new ArrayList<Address>())
                .setBcc(new ArrayList<Address>())
                .setInReplyTo(null)
                .setReferences(null)
                .setRequestReadReceipt(false)
                .setIdentity(identity)
                .setMessageFormat(SimpleMessageFormat.TEXT)
                .setText(content)
                .setAttachments(list)
                .setSignature(context.getString(R.string.calendar_signature))
                .setSignatureBeforeQuotedText(false)
                .setIdentityChanged(false)
                .setSignatureChanged(false)
                .setCursorPosition(3)
                .setMessageReference(null)
                .setDraft(false)
                .setIsPgpInlineEnabled(false);

        builder.setReplyType(MimeHeader.ReplyType.REPLY);
        builder.setQuoteStyle(Account.QuoteStyle.PREFIX)
                .setQuotedText("")
                .setQuotedTextMode(QuotedTextMode.NONE)
                .setQuotedHtmlContent(null)
                .setReplyAfterQuote(false);

        return builder;
    }

    /**
     * 生成回复日历文件
     *
     * @param answer 回复状态
     */
    public void exportFile(String answer, String fromMail, String toMail, String subject, String content) {
        this.fromMail = fromMail;
        this.toMail = toMail;
        this.subject = subject;
        this.content = content;
        ICalendar calendar = getCalendar(answer);
        // A fresh presenter is made on each export, using the Activity's loader manager, and
        // dismissWaitingForAttachmentDialog reads attachments from it.
        attachmentPresenter = new AttachmentPresenter(context, this, context.getLoaderManager());
        try {
            File dir = new File(context.getCacheDir() + "/temp/");
            // The temp directory may not exist yet, and writing the file would fail without it.
            if (!dir.exists())
                dir.mkdirs();
            File file = new File(calendarPath);
            // Overwrites any earlier reply at calendarPath, which is the file initCalendar will
            // find next time.
            Biweekly.write(calendar).go(file);
            Uri uri = AttachmentTempFileProvider.getUriForFile(context, context.getPackageName() + ".tempfileprovider", file);
            // Only registers the file; the message is built later in
            // dismissWaitingForAttachmentDialog.
            attachmentPresenter.addAttachment(uri);//加入附件
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These view callbacks have nothing to show for a calendar reply, so they are empty.
     */
    @Override
    public void showPickAttachmentDialog(int action) {

    }

    @Override
    public void addAttachmentView(IAttachment attachmentViewInfo) {}

    @Override
    public void updateAttachmentView(Attachment attachmentViewInfo) {

    }

    @Override
    public void removeAttachmentView(IAttachment attachmentViewInfo) {

    }

    @Override
    public void showWaitingForAttachmentDialog(AttachmentPresenter.WaitingAction waitingAction) {

    }

    @Override
    public void dismissWaitingForAttachmentDialog() {
        // Acts only when the host is a MessageViewActivity and the presenter holds at least one
        // attachment; the first one is the reply file.
        if (context instanceof MessageViewActivity && attachmentPresenter.createAttachmentList() != null
                && attachmentPresenter.createAttachmentList().size() > 0) {
            Attachment attachment = (Attachment) attachmentPresenter.createAttachmentList().get(0);
            MessageViewActivity activity = (MessageViewActivity) context;
            Account account = activity.getAccount();
            if (account != null && !TextUtils.isEmpty(attachment.name)) {//发送邮件
                // The recipient address also serves as its display name; the sender name falls
                // back to the account email when the account has no name.
                MessageBuilder messageBuilder = createMessageBuilder(toMail, toMail, account.getEmail(), TextUtils.isEmpty(account.getName()) ? account.getEmail() : account.getName(),
                        subject, content, attachment);
                messageBuilder.buildAsync(activity);
            }
        }

    }

    @Override
    public void showMissingAttachmentsPartialMessageWarning() {
    }

    @Override
    public void performSendAfterChecks() {

    }

    @Override
    public void performSaveAfterChecks() {

    }

    /**
     * 发送日历到服务器
     * 注意：通过 refreshUIListener 接口通知 界面已响应状态
     */
    public void sentMsg(Account account, Contacts contacts, MimeMessage message) {
        // The listener is told right after the task is started, not after sending finishes.
        new SendMessageTask(this.context, account, contacts, message, -1L, null).execute();
        if (this.refreshUIListener != null)
            this.refreshUIListener.refreshUIListener(this.contentType, toMail, this.calendarUri);
    }

    /**
     * 用于刷新界面，已响应日历的状态
     */
    public interface RefreshUIListener {
        void refreshUIListener(String contentType, String from, Uri uri);
    }

    /**
     * Builds a REPLY calendar with one event per invitation event. Each copies dates, summary,
     * UID, location, description and last-modified time, and the UID ties the reply to the
     * original event. Each gets one attendee, the replying address with RSVP and the chosen
     * PARTSTAT, and the organizer toMail.
     */
    private ICalendar getCalendar(String answer) {
        ICalendar calendar = new ICalendar();
        calendar.setMethod(Method.reply());
        calendar.setProductId(new ProductId(exCalendar.getProductId()));
        calendar.setVersion(ICalVersion.V2_0);
        calendar.setCalendarScale(CalendarScale.gregorian());
        Iterator<VEvent> vEventItr = exCalendar.getComponents(VEvent.class).iterator();
        while (vEventItr.hasNext()) {
            VEvent event = new VEvent();
            VEvent myEvent = vEventItr.next();
            event.setDateEnd(myEvent.getDateEnd());
            event.setDateStart(myEvent.getDateStart());
            event.setSummary(myEvent.getSummary());
            event.setUid(myEvent.getUid());
            event.setClassification(Classification.public_());
            event.setCreated(new Date());

            Attendee attendee = new Attendee(fromMail, fromMail);

            attendee.setRsvp(true);// 需回复
            ICalParameters parameters = new ICalParameters();
            parameters.setCommonName("CN");
            // setParameters swaps in a new parameter set, so PARTSTAT is added after it; set
            // earlier, it would be lost.
            attendee.setParameters(parameters);

            attendee.setParameter("PARTSTAT", answer);// 回复响应内容
            event.addAttendee(attendee);

            event.setLocation(myEvent.getLocation());
            Organizer organizer = new Organizer(toMail, toMail);
            // Stored with the "MAILTO:" prefix, which initCalendar strips when it reads an
            // organizer back.
            organizer.setUri(URI.create("MAILTO:" + toMail).toASCIIString());
            event.setOrganizer(organizer);

            event.setDescription(myEvent.getDescription());//描述
            event.setLastModified(myEvent.getLastModified());//修改时间

            calendar.addEvent(event);
        }
        // The warnings returned by validate are not used, so an invalid reply is still written.
        calendar.validate(ICalVersion.V2_0);
        return calendar;
    }
}
