/*
 * Sends daily revenue push notifications to mobile devices through Amazon SNS, plus a free-text
 * broadcast and single-device sends. Quartz runs executeInternal, which calls
 * autoPushNotification. That method loads message labels and platform options into static fields
 * and computes yesterday's time window. It then fetches the day's notification data and the
 * subscribed devices, and hands batches of 200 devices to PushRunnable tasks on a 30-thread pool.
 * Workers read the static fields set by the entry point that started them, so those fields must be
 * filled before any task is submitted. Every send wraps its text with getPushNotificationMessage
 * or getPushNotificationMessageUrl into an SNS "json" message.
 */
package ez.metrix.run;

import com.amazonaws.auth.PropertiesCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.EndpointDisabledException;
import com.amazonaws.services.sns.model.InvalidParameterException;
import com.amazonaws.services.sns.model.PublishRequest;
import com.fasterxml.jackson.databind.ObjectMapper;

import ez.metrix.consts.EzStoreConsts;
import ez.metrix.data.EzOptionData;
import ez.metrix.entity.EzOption;
import ez.metrix.entity.NotificationData;
import ez.metrix.entity.NotificationDevice;
import ez.metrix.manager.EzOptionManager;
import ez.metrix.manager.IEzOptionManager;
import ez.metrix.manager.INotificationDataManager;
import ez.metrix.manager.INotificationDeviceManager;
import ez.metrix.manager.NotificationDataManager;
import ez.metrix.manager.NotificationDeviceManager;
import ez.metrix.utils.common.CommonUtil;
import ez.metrix.utils.format.FormatUtil;
import ez.metrix.utils.string.StringUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.stream.Collector;
import java.util.stream.Collectors;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Only executeInternal needs a Quartz context; the public static methods can be called directly
 * and set up the shared static state themselves.
 */
public class AutoPushNotificationDaily extends BaseStatefulJob {

    /**
     * These managers are created by each entry point rather than here. Worker tasks call
     * iNotificationDeviceManager to update a device after a failed publish, so it must be assigned
     * before the pool starts.
     */
    private static IEzOptionManager ezOptionManager = null;
    private static INotificationDataManager iNotificationDataManager = null;
    private static INotificationDeviceManager iNotificationDeviceManager = null;
    /**
     * One Jackson mapper serves every jsonify call, including calls made concurrently from pool
     * threads.
     */
    private final static ObjectMapper objectMapper = new ObjectMapper();

    /**
     * This is the pool size per run. With 200 devices per batch, 6,500 devices make 33 batches: 30
     * run at once and 3 wait in the pool's queue.
     */
    private final static int MYTHREADS = 30;

    /**
     * These formatters are static. sdfSimple renders the report day shown in each message; the
     * tasks format at the same time, so each thread has its own.
     */
    private final static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final static ThreadLocal<SimpleDateFormat> sdfSimple = ThreadLocal.withInitial(() -> new SimpleDateFormat("dd-MM-yyyy"));

    /**
     * calendarStart and calendarEnd bound yesterday; workers also read calendarStart to print the
     * report day, so it must not change while tasks run.
     */
    private static Calendar calendarStart;
    private static Calendar calendarEnd;

    /**
     * Holds the SNS platform keys, read through getEzSnsPlatformIOS and getEzSnsPlatformAndroid,
     * that become the top-level keys of every published message.
     */
    private static EzOptionData ezOptionData;

    /**
     * date and numberInvoice are text labels from the "date" and "number_invoice" properties,
     * placed between the values in every summary message; a missing property appears as "null"
     * through string concatenation.
     */
    private static String date;
    private static String numberInvoice;

    @Override
    protected void executeInternal(JobExecutionContext context) throws JobExecutionException {
        // Exceptions are caught inside autoPushNotification, so this method never throws
        // JobExecutionException itself.
        autoPushNotification();
    }

    /**
     * Builds and sends yesterday's revenue summary to every device that receives daily revenue,
     * and returns only after all batches have finished.
     */
    public static void autoPushNotification() {

        try {
            // Labels are read on every run, so property changes take effect at the next run
            // without a restart.
            CommonUtil c = new CommonUtil();
            date = c.getProperties().getProperty("date");
            numberInvoice = c.getProperties().getProperty("number_invoice");

            iNotificationDataManager = new NotificationDataManager();
            iNotificationDeviceManager = new NotificationDeviceManager();
            ezOptionManager = new EzOptionManager();

            // Options must be converted before workers start, because sendMessage reads
            // ezOptionData for the platform keys.
            List<EzOption> listOption = ezOptionManager.getListEzOption();
            ezOptionData = new EzOptionData();
            ezOptionData.convertListParam(listOption);

            // Get data from yesterday
            calendarStart = Calendar.getInstance();
            // Only hour, minute and second are reset; milliseconds keep the current value, but sdf
            // has no millisecond field, so the query strings are unaffected. A run at 02:15 gives
            // yesterday 00:00:00 to yesterday 23:59:59.
            calendarStart.add(Calendar.DATE, -1);
            calendarStart.set(Calendar.HOUR_OF_DAY, 0);
            calendarStart.set(Calendar.MINUTE, 0);
            calendarStart.set(Calendar.SECOND, 0);

            calendarEnd = Calendar.getInstance();
            calendarEnd.add(Calendar.DATE, -1);
            calendarEnd.set(Calendar.HOUR_OF_DAY, 23);
            calendarEnd.set(Calendar.MINUTE, 59);
            calendarEnd.set(Calendar.SECOND, 59);

            // The bounds are passed as strings in the yyyy-MM-dd HH:mm:ss pattern; sdf is used
            // only here, on the calling thread.
            List<NotificationData> lstNotificationData = iNotificationDataManager.getAllNotificationData(sdf.format(calendarStart.getTime()), sdf.format(calendarEnd.getTime()));

            // Only devices returned as receivers of daily revenue get a message here, unlike
            // pushNotificationByText, which targets all devices.
            List<NotificationDevice> lstNotificationDevice = iNotificationDeviceManager.getAllDeviceReceiveDailyRevenue();
            // Nothing is sent when either list is empty, so a day with no data produces no
            // zero-revenue messages.
            if (lstNotificationDevice == null || lstNotificationDevice.size() <= 0 || lstNotificationData == null || lstNotificationData.size() <= 0) {
                return;
            }
            // Batches of 200 keep one task per group of devices; for example, 450 devices become
            // tasks of 200, 200 and 50.
            List<List<NotificationDevice>> subList = split(lstNotificationDevice, 200);
            ExecutorService executor = Executors.newFixedThreadPool(MYTHREADS);
            for (int i = 0; i < subList.size(); i++) {
                // Every task gets the same full data list and only reads it, filtering it per
                // device.
                Runnable worker = new PushRunnable(lstNotificationData, subList.get(i));
                executor.execute(worker);
            }
            // shutdown accepts no new tasks but lets queued ones finish; the loop after it spins
            // until every batch has completed.
            executor.shutdown();
            while (!executor.isTerminated()) ;

        } catch (Exception e) {
            // A failure before or during submission ends the run with only a stack trace; batches
            // already submitted keep running on the pool.
            e.printStackTrace();
        }
    }

    /**
     * Handles one batch of devices: it computes each device's totals from the shared data list and
     * publishes one or more messages per device.
     */
    public static class PushRunnable implements Runnable {

        private final List<NotificationData> lstNotificationData;
        private final List<NotificationDevice> subListNotificationDevice;

        public PushRunnable(List<NotificationData> lstNotificationData, List<NotificationDevice> subListNotificationDevice) {

            this.lstNotificationData = lstNotificationData;
            this.subListNotificationDevice = subListNotificationDevice;
        }

        @Override
        public void run() {
            try {

                // An empty batch cannot come from split, but the guard also covers direct
                // construction.
                if (this.subListNotificationDevice == null || subListNotificationDevice.size() <= 0) {
                    return;
                }
                // Extracts the turnover per row so the streams below can sum amounts with reduce
                // starting at BigDecimal.ZERO.
                Function<NotificationData, BigDecimal> totalMapper = (nData) -> {
                    return nData.getTurnoverAmount();
                };
                String formatMessage = "";
                // A failure on one device is caught inside the loop, so the remaining devices in
                // the batch still get their messages.
                for (NotificationDevice notificationDevice : subListNotificationDevice) {

                    try {
                        // Logs the device's location ids followed by "|", or an empty line when it
                        // has none.
                        System.out.println(notificationDevice.getLocationIds() != null ? notificationDevice.getLocationIds() + "|" : "");
                        Long totalInvoice = 0L;
                        BigDecimal totalAmount = BigDecimal.ZERO;
                        List<NotificationData> listNotificationData = null;
                        String name = "";
                        // Starts as all rows of the device's account; the naming step below picks
                        // the name from the first of these rows.
                        listNotificationData = this.lstNotificationData.stream().filter((nData) -> {
                            return nData.getAccountId().equals(notificationDevice.getAccountId());
                        }).collect(Collectors.toList());
                        // multi location: one message per location
                        if ("5".equals(notificationDevice.getRoleId()) && notificationDevice.getLocationIds() != null) {
                            // Only the whole string is trimmed, so "1, 2" yields " 2". new Long("
                            // 2") then throws NumberFormatException, which the per-device catch
                            // logs, and later locations of that device are skipped.
                            String[] lstLocation = notificationDevice.getLocationIds().trim().split(",");
                            for (String locationId : lstLocation) {
                                // This filter matches on location id alone, without comparing the
                                // account id.
                                listNotificationData = this.lstNotificationData.stream().filter((nData) -> {
                                    return new Long(locationId).equals(nData.getLocationId());
                                }).collect(Collectors.toList());
                                // A location with no row for yesterday gets no message.
                                if (listNotificationData == null || listNotificationData.isEmpty()) {
                                    continue;
                                }

                                // Only the first row for the location is used. If the data holds
                                // two rows for one location, the second row's amount and invoice
                                // count are not included.
                                NotificationData data = listNotificationData.get(0);
                                name = data.getLocationName();
                                totalAmount = data.getTurnoverAmount();
                                totalInvoice = data.getNumOfInvoice();

                                formatMessage = name + " " + date + " " + sdfSimple.get().format(calendarStart.getTime()) + " Doanh thu: " + FormatUtil.bigDecimalToString(totalAmount,
                                        "#,###.##") + " " + numberInvoice + " " + totalInvoice;
                                // Each location of a role "5" device gets its own message. A
                                // publish failure ends the loop for this device; a disabled
                                // endpoint also marks the device through the catch below.
                                sendMessage(formatMessage, notificationDevice.getDeviceEndPoint());
                            }
                            // Skips the combined-total path, so a role "5" device with location
                            // ids never receives an account-level summary.
                            continue;
                        }
                        // Without a location list, the totals cover only the account's rows that
                        // have no location. With a list, they cover rows whose location id is one
                        // of the comma separated locationIds.
                        if (notificationDevice.getLocationIds() == null) {
                            // Invoice counts are summed as longs; for example, rows with 3 and 5
                            // invoices give 8.
                            totalInvoice = this.lstNotificationData.stream().filter((nData) -> {
                                return nData.getAccountId().equals(notificationDevice.getAccountId()) && nData.getLocationId() == null;
                            }).mapToLong(NotificationData::getNumOfInvoice).sum();

                            totalAmount = this.lstNotificationData.stream().filter((nData) -> {
                                return nData.getAccountId().equals(notificationDevice.getAccountId()) && nData.getLocationId() == null;
                            }).map(totalMapper).reduce(BigDecimal.ZERO, BigDecimal::add);
                        } else if (notificationDevice.getLocationIds() != null) {
                            // The id list is split again for every row tested; a row matches only
                            // when its id, rendered as text, equals one of the split parts
                            // exactly.
                            totalInvoice = this.lstNotificationData.stream().filter((nData) -> {
                                return nData.getAccountId().equals(notificationDevice.getAccountId()) && nData.getLocationId() != null && Arrays.asList(notificationDevice.getLocationIds().trim().split(",")).contains(
                                        nData.getLocationId().toString());
                            }).mapToLong(NotificationData::getNumOfInvoice).sum();

                            totalAmount = this.lstNotificationData.stream().filter((nData) -> {
                                return nData.getAccountId().equals(notificationDevice.getAccountId()) && nData.getLocationId() != null && Arrays.asList(notificationDevice.getLocationIds().trim().split(",")).contains(
                                        nData.getLocationId().toString());
                            }).map(totalMapper).reduce(BigDecimal.ZERO, BigDecimal::add);
                        }

                        // The name comes from the account's first row: company name first, then
                        // location name, then account number. With no rows, the name stays empty
                        // and both totals stay zero, but the message is still sent.
                        if (listNotificationData != null && listNotificationData.size() > 0) {
                            if (!StringUtils.isNull(listNotificationData.get(0).getCompanyName())) {
                                name = listNotificationData.get(0).getCompanyName();
                            } else if (!StringUtils.isNull(listNotificationData.get(0).getLocationName())) {
                                name = listNotificationData.get(0).getLocationName();
                            } else {
                                name = listNotificationData.get(0).getAccountNo();
                            }
                        }

                        // The amount keeps up to two decimals here. The token-based push formats
                        // without decimals, so the same day can read differently on the two paths.
                        formatMessage = name + " " + date + " " + sdfSimple.get().format(calendarStart.getTime()) + " Doanh thu: " + FormatUtil.bigDecimalToString(totalAmount,
                                "#,###.##") + " " + numberInvoice + " " + totalInvoice;
                        // Publishing happens per device. An EndpointDisabledException from SNS
                        // propagates out of sendMessage to the catch below.
                        sendMessage(formatMessage, notificationDevice.getDeviceEndPoint());
                    } catch (EndpointDisabledException e) {
                        // A disabled endpoint triggers updateNotificationDeviceDispStatus for the
                        // device, keyed by account id and device id.
                        iNotificationDeviceManager.updateNotificationDeviceDispStatus(notificationDevice.getAccountId(), notificationDevice.getNotificationDeviceId());
                    } catch (Exception e) {
                        // Other failures, including a parse error in the location list, are only
                        // logged, and the loop moves on.
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * A new SNS client is created for every message and shut down in finally, even when
         * publish throws, so no client outlives one send.
         */
        private void sendMessage(String formatMessage, String endPoint) throws Exception {
            CommonUtil commonUtil = new CommonUtil();
            // Credentials are read from the properties source CommonUtil.getCredentials supplies,
            // each time this method is called.
            AmazonSNSClient snsClient = new AmazonSNSClient(new PropertiesCredentials(commonUtil.getCredentials()));
            snsClient.setRegion(Region.getRegion(Regions.AP_SOUTHEAST_1));
            // With message structure "json", SNS expects the message to be a JSON object whose
            // keys name platforms and whose values are per-platform payload strings.
            PublishRequest publishRequest = new PublishRequest().withTargetArn(endPoint).withMessageStructure("json");
            String message = getPushNotificationMessage(ezOptionData.getEzSnsPlatformIOS(), ezOptionData.getEzSnsPlatformAndroid(), formatMessage);
            publishRequest.setMessage(message);
            try {
                snsClient.publish(publishRequest);
            } finally {
                snsClient.shutdown();
            }
        }
    }

    /**
     * Copies each slice into a new ArrayList, so batches do not depend on the source list's
     * subList view. For size 450 and length 200, slices are [0,200), [200,400) and [400,450); an
     * empty list gives no slices. length must be positive, because with 0 the index never
     * advances.
     */
    public static <T> List<List<T>> split(List<T> list, int length) {
        List<List<T>> parts = new ArrayList<List<T>>();
        final int size = list.size();
        for (int i = 0; i < size; i += length) {
            parts.add(new ArrayList<T>(list.subList(i, Math.min(size, i + length))));
        }
        return parts;
    }

    /**
     * Sends arbitrary text to the single device registered under the token, using the plain
     * payload without a url.
     */
    public static void pushNotificationByEndPointTest(String token, String text) {
        AmazonSNSClient snsClient = null;
        try {
            CommonUtil commonUtil = new CommonUtil();
            snsClient = new AmazonSNSClient(new PropertiesCredentials(commonUtil.getCredentials()));
            snsClient.setRegion(Region.getRegion(Regions.AP_SOUTHEAST_1));

            // Options are reloaded here because getPushNotificationMessage needs the platform
            // keys, and this method may run without a prior job run.
            ezOptionManager = new EzOptionManager();

            List<EzOption> listOption = ezOptionManager.getListEzOption();
            ezOptionData = new EzOptionData();
            ezOptionData.convertListParam(listOption);

            iNotificationDeviceManager = new NotificationDeviceManager();

            NotificationDevice bean = iNotificationDeviceManager.getNotificationDeviceByDeviceToken(token);
            // No publish happens when no device matches the token or the device has no endpoint;
            // finally still shuts the client down.
            if (bean == null || StringUtils.isNull(bean.getDeviceEndPoint())) {
                return;
            }

            String message = getPushNotificationMessage(ezOptionData.getEzSnsPlatformIOS(), ezOptionData.getEzSnsPlatformAndroid(), text);
            PublishRequest publishRequest = new PublishRequest().withTargetArn(bean.getDeviceEndPoint()).withMessageStructure("json");
            publishRequest.setMessage(message);
            // Failures are only printed; this path does not update the device's status the way the
            // batch workers do.
            snsClient.publish(publishRequest);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (snsClient != null) {
                snsClient.shutdown();
            }
        }
    }

    /**
     * Broadcasts a fixed text with a url to every device from getAllNotificationDevice, using the
     * same batch and pool scheme as the daily run.
     */
    public static void pushNotificationByText(String message, String url) {
        try {
            CommonUtil c = new CommonUtil();
            // The labels and calendar fields are reset here as in autoPushNotification, so they
            // hold this call's values while these tasks run.
            date = c.getProperties().getProperty("date");
            numberInvoice = c.getProperties().getProperty("number_invoice");

            iNotificationDataManager = new NotificationDataManager();
            iNotificationDeviceManager = new NotificationDeviceManager();
            ezOptionManager = new EzOptionManager();

            List<EzOption> listOption = ezOptionManager.getListEzOption();
            ezOptionData = new EzOptionData();
            ezOptionData.convertListParam(listOption);

            calendarStart = Calendar.getInstance();
            calendarStart.add(Calendar.DATE, -1);
            calendarStart.set(Calendar.HOUR_OF_DAY, 0);
            calendarStart.set(Calendar.MINUTE, 0);
            calendarStart.set(Calendar.SECOND, 0);

            calendarEnd = Calendar.getInstance();
            calendarEnd.add(Calendar.DATE, -1);
            calendarEnd.set(Calendar.HOUR_OF_DAY, 23);
            calendarEnd.set(Calendar.MINUTE, 59);
            calendarEnd.set(Calendar.SECOND, 59);
            List<NotificationData> lstNotificationData = iNotificationDataManager.getAllNotificationData(sdf.format(calendarStart.getTime()), sdf.format(calendarEnd.getTime()));
            List<NotificationDevice> lstNotificationDevice = iNotificationDeviceManager.getAllNotificationDevice();
            // Only an empty device list stops the broadcast; the message text does not depend on
            // yesterday's data.
            if (lstNotificationDevice == null || lstNotificationDevice.size() <= 0) {
                return;
            }

            List<List<NotificationDevice>> subList = split(lstNotificationDevice, 200);
            ExecutorService executor = Executors.newFixedThreadPool(MYTHREADS);
            for (int i = 0; i < subList.size(); i++) {
                PushRunnableByText worker = new PushRunnableByText(lstNotificationData, subList.get(i), message, url);
                executor.execute(worker);
            }
            executor.shutdown();
            while (!executor.isTerminated()) ;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Publishes the same text and url to each device in its batch, reusing one SNS client for the
     * whole batch.
     */
    public static class PushRunnableByText implements Runnable {

        private final List<NotificationData> lstNotificationData;
        private final List<NotificationDevice> subListNotificationDevice;
        private final String message;
        private final String url;

        public PushRunnableByText(List<NotificationData> lstNotificationData, List<NotificationDevice> subListNotificationDevice, String message, String url) {
            this.lstNotificationData = lstNotificationData;
            this.subListNotificationDevice = subListNotificationDevice;
            this.message = message;
            this.url = url;
        }

        @Override
        public void run() {
            try {

                if (this.subListNotificationDevice == null || subListNotificationDevice.size() <= 0) {
                    return;
                }

                // The client is created once per batch instead of once per message, unlike
                // sendMessage.
                CommonUtil commonUtil = new CommonUtil();
                AmazonSNSClient snsClient = new AmazonSNSClient(new PropertiesCredentials(commonUtil.getCredentials()));
                snsClient.setRegion(Region.getRegion(Regions.AP_SOUTHEAST_1));

                String formatMessage = "";
                for (NotificationDevice notificationDevice : subListNotificationDevice) {

                    try {
                        formatMessage = this.message;
                        // The url variant adds url, delay_while_idle and dry_run to both platform
                        // payloads.
                        String message = getPushNotificationMessageUrl(ezOptionData.getEzSnsPlatformIOS(), ezOptionData.getEzSnsPlatformAndroid(), formatMessage, url);
                        PublishRequest publishRequest = new PublishRequest().withTargetArn(notificationDevice.getDeviceEndPoint()).withMessageStructure("json");
                        publishRequest.setMessage(message);
                        snsClient.publish(publishRequest);
                    } catch (Exception e) {
                        e.printStackTrace();
                        String msg = e.toString();
                        // A disabled endpoint is detected by searching the exception text for
                        // EzStoreConsts.ENDPOINT_DISABLED_EXCEPTION. This check runs first, so an
                        // exception that also matches the type test below only gets its status
                        // updated.
                        if (msg.contains(EzStoreConsts.ENDPOINT_DISABLED_EXCEPTION)) {
                            iNotificationDeviceManager.updateNotificationDeviceDispStatus(notificationDevice.getAccountId(), notificationDevice.getNotificationDeviceId());
                        } else if (e instanceof InvalidParameterException) {
                            // For an invalid parameter, the stored endpoint is first set to "" and
                            // the device status updated afterwards, so later lookups that check
                            // for a missing endpoint skip this device.
                            iNotificationDeviceManager.updateNotificationDeviceEndPoint(notificationDevice.getAccountId(), notificationDevice.getNotificationDeviceId(), "");
                            iNotificationDeviceManager.updateNotificationDeviceDispStatus(notificationDevice.getAccountId(), notificationDevice.getNotificationDeviceId());
                        }
                    }

                }
                // The shutdown is reached only after the loop finishes; a failure while building
                // the client goes straight to the outer catch.
                snsClient.shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends yesterday's summary to the single device registered under the token, then appends the
     * finished record to a status file.
     */
    public static void pushNotificationByToken(String token) {
        Date now = new Date();
        SimpleDateFormat sm = new SimpleDateFormat("dd-MM-yyyy");
        String fileName = "AutoPushNotificationByTokent";
        // The status file name is the literal prefix followed by today's date in dd-MM-yyyy, so
        // runs on the same day write to the same file.
        fileName += sm.format(now);

        AmazonSNSClient snsClient = null;
        try {
            CommonUtil c = new CommonUtil();
            date = c.getProperties().getProperty("date");
            numberInvoice = c.getProperties().getProperty("number_invoice");

            iNotificationDataManager = new NotificationDataManager();
            iNotificationDeviceManager = new NotificationDeviceManager();
            ezOptionManager = new EzOptionManager();

            List<EzOption> listOption = ezOptionManager.getListEzOption();
            ezOptionData = new EzOptionData();
            ezOptionData.convertListParam(listOption);

            calendarStart = Calendar.getInstance();
            calendarStart.add(Calendar.DATE, -1);
            calendarStart.set(Calendar.HOUR_OF_DAY, 0);
            calendarStart.set(Calendar.MINUTE, 0);
            calendarStart.set(Calendar.SECOND, 0);

            calendarEnd = Calendar.getInstance();
            calendarEnd.add(Calendar.DATE, -1);
            calendarEnd.set(Calendar.HOUR_OF_DAY, 23);
            calendarEnd.set(Calendar.MINUTE, 59);
            calendarEnd.set(Calendar.SECOND, 59);

            List<NotificationData> lstNotificationData = iNotificationDataManager.getAllNotificationData(sdf.format(calendarStart.getTime()), sdf.format(calendarEnd.getTime()));
            // A null result skips the publish, but the status record below is still written.
            NotificationDevice notificationDevice = iNotificationDeviceManager.getNotificationDeviceByDeviceToken(token);

            CommonUtil commonUtil = new CommonUtil();
            snsClient = new AmazonSNSClient(new PropertiesCredentials(commonUtil.getCredentials()));
            snsClient.setRegion(Region.getRegion(Regions.AP_SOUTHEAST_1));

            Function<NotificationData, BigDecimal> totalMapper = (nData) -> {
                return nData.getTurnoverAmount();
            };

            if (notificationDevice != null) {
                String formatMessage = "";
                Long totalInvoice = 0L;
                BigDecimal totalAmount = BigDecimal.ZERO;
                List<NotificationData> listNotificationData = null;
                String name = "";
                listNotificationData = lstNotificationData.stream().filter((nData) -> {
                    return nData.getAccountId().equals(notificationDevice.getAccountId());
                }).collect(Collectors.toList());
                // The totals follow the same rules as in PushRunnable, but there is no
                // per-location branch for role "5".
                if (notificationDevice.getLocationIds() == null) {
                    totalInvoice = lstNotificationData.stream().filter((nData) -> {
                        return nData.getAccountId().equals(notificationDevice.getAccountId()) && nData.getLocationId() == null;
                    }).mapToLong(NotificationData::getNumOfInvoice).sum();

                    totalAmount = lstNotificationData.stream().filter((nData) -> {
                        return nData.getAccountId().equals(notificationDevice.getAccountId()) && nData.getLocationId() == null;
                    }).map(totalMapper).reduce(BigDecimal.ZERO, BigDecimal::add);
                } else if (notificationDevice.getLocationIds() != null) {
                    totalInvoice = lstNotificationData.stream().filter((nData) -> {
                        return nData.getAccountId().equals(notificationDevice.getAccountId()) && nData.getLocationId() != null && Arrays.asList(notificationDevice.getLocationIds().trim().split(",")).contains(nData
                                .getLocationId().toString());
                    }).mapToLong(NotificationData::getNumOfInvoice).sum();

                    totalAmount = lstNotificationData.stream().filter((nData) -> {
                        return nData.getAccountId().equals(notificationDevice.getAccountId()) && nData.getLocationId() != null && Arrays.asList(notificationDevice.getLocationIds().trim().split(",")).contains(nData
                                .getLocationId().toString());
                    }).map(totalMapper).reduce(BigDecimal.ZERO, BigDecimal::add);
                }

                if (listNotificationData != null && listNotificationData.size() > 0) {
                    if (!StringUtils.isNull(listNotificationData.get(0).getCompanyName())) {
                        name = listNotificationData.get(0).getCompanyName();
                    } else if (!StringUtils.isNull(listNotificationData.get(0).getLocationName())) {
                        name = listNotificationData.get(0).getLocationName();
                    } else {
                        name = listNotificationData.get(0).getAccountNo();
                    }
                }
                // The "#,###" pattern drops decimals, unlike the batch path, which keeps up to
                // two.
                formatMessage = name + " " + date + " " + sdfSimple.get().format(calendarStart.getTime()) + " Doanh thu: " + FormatUtil.bigDecimalToString(totalAmount, "#,###") + " " + numberInvoice + " " + totalInvoice;

                String message = getPushNotificationMessage(ezOptionData.getEzSnsPlatformIOS(), ezOptionData.getEzSnsPlatformAndroid(), formatMessage);
                PublishRequest publishRequest = new PublishRequest().withTargetArn(notificationDevice.getDeviceEndPoint()).withMessageStructure("json");
                publishRequest.setMessage(message);
                // If publish throws, control jumps to the catch, so the status record is not
                // written for that call.
                snsClient.publish(publishRequest);

            }
            // Appends the Finished record that the status page reads to a file named after today's
            // date. This runs even when no device matched the token.
            CommonUtil.createContentFile(fileName, ReadStatusFileWorker.JOB_STATUS_END);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (snsClient != null) {
                snsClient.shutdown();
            }
        }
    }

    /**
     * Builds a double-encoded SNS message. Each platform payload, {"aps":{"alert":text}} or
     * {"data":{"message":text}}, is serialized to a string first and then stored as a value under
     * its platform key. If both platform keys are equal, the map keeps only the payload put
     * second.
     */
    public static String getPushNotificationMessage(String platformIOS, String platformAndroid, String message) {
        Map<String, Object> appleMessageMap = new HashMap<String, Object>();
        Map<String, Object> androidMessageMap = new HashMap<String, Object>();
        Map<String, Object> appleMessageMapTemplate = new HashMap<String, Object>();
        Map<String, Object> androidMessageMapTemplate = new HashMap<String, Object>();
        Map<String, Object> appMessageMapDefault = new HashMap<String, Object>();
        appleMessageMapTemplate.put("alert", message);
        androidMessageMapTemplate.put("message", message);
        appleMessageMap.put("aps", appleMessageMapTemplate);
        androidMessageMap.put("data", androidMessageMapTemplate);

        appMessageMapDefault.put(platformIOS, jsonify(appleMessageMap));
        appMessageMapDefault.put(platformAndroid, jsonify(androidMessageMap));
        return jsonify(appMessageMapDefault);
    }

    /**
     * Same structure as getPushNotificationMessage, with url, delay_while_idle=true and
     * dry_run=false added to both the "aps" and "data" objects.
     */
    public static String getPushNotificationMessageUrl(String platformIOS, String platformAndroid, String message, String url) {
        Map<String, Object> appleMessageMap = new HashMap<String, Object>();
        Map<String, Object> androidMessageMap = new HashMap<String, Object>();
        Map<String, Object> appleMessageMapTemplate = new HashMap<String, Object>();
        Map<String, Object> androidMessageMapTemplate = new HashMap<String, Object>();
        Map<String, Object> appMessageMapDefault = new HashMap<String, Object>();
        appleMessageMapTemplate.put("alert", message);
        androidMessageMapTemplate.put("message", message);

        appleMessageMapTemplate.put("url", url);
        androidMessageMapTemplate.put("url", url);
        appleMessageMapTemplate.put("delay_while_idle", true);
        androidMessageMapTemplate.put("delay_while_idle", true);
        appleMessageMapTemplate.put("dry_run", false);
        androidMessageMapTemplate.put("dry_run", false);

        appleMessageMap.put("aps", appleMessageMapTemplate);
        androidMessageMap.put("data", androidMessageMapTemplate);

        appMessageMapDefault.put(platformIOS, jsonify(appleMessageMap));
        appMessageMapDefault.put(platformAndroid, jsonify(androidMessageMap));
        return jsonify(appMessageMapDefault);
    }

    /**
     * A serialization failure is printed and rethrown unchecked, so callers see it as a failed
     * send for that device.
     */
    public static String jsonify(Object message) {
        try {
            return objectMapper.writeValueAsString(message);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Collects a stream into its single element. It throws IllegalStateException when the stream
     * has zero elements or more than one, so for example a two-element stream fails rather than
     * returning the first.
     */
    public static <T> Collector<T, ?, T> singletonCollector() {
        return Collectors.collectingAndThen(Collectors.toList(), list -> {
            if (list.size() != 1) {
                throw new IllegalStateException();
            }
            return list.get(0);
        });
    }
}
