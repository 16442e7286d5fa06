/*
 * Turns one call's statistics snapshot into transmit and receive text pairs for video, audio and
 * screen share, and can write a finished report to a file. Each get…MediaStatistics method picks
 * an item list and a localized title, then getMediaStatisticsByItems asks getItemValues for one
 * pair per item. getItemValues sends the request to the formatter for that media type, then runs
 * both sides through validators. The validators read the live JabberGuestCall singleton and
 * replace a value with the placeholder when there is no call, the side is muted or inactive, or
 * the text is empty. In a report, all transmit lines come first, then a blank line, then all
 * receive lines.
 */
package com.cisco.jabber.guest.sdk.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.cisco.jabber.guest.sdk.JabberGuestCall;
import com.cisco.jabber.guest.sdk.Resources2;

import java.io.File;
import java.io.PrintWriter;
import java.text.DecimalFormat;

public class CallStatisticsHelper {

    /**
     * Declaration order matters: the list adapter indexes values() with the pager tab id, so
     * VIDEO, AUDIO and PRESENTATION must keep ordinals 0, 1 and 2.
     */
    public enum STATISTICS_MEDIA_TYPE {
        VIDEO,
        AUDIO,
        PRESENTATION
    }

    /**
     * Row order in reports comes from getAudioItems and getVideoAndPresentationItems, not from
     * this declaration order.
     */
    public enum STATISTICS_DATA_ITEM_TYPE {
        Protocol, Resolution,
        FrameRate, Packets,
        TotalPercentPacketLoss, CurrentPercentPacketLoss,
        Jitter, ChannelRate,
        RoundTrip
    }

    /**
     * This is a relative path with one folder level, so it resolves against whatever base it is
     * joined to, or else the process working directory.
     */
    public static final String STATISTIC_FILE_PATH = "JabberGuest"
            + File.separator + "ConnectionStatistic.txt";
    /**
     * Placeholder for any value that is absent, muted, inactive or empty, and for receive round
     * trip, which has no source field.
     */
    public static final String STATISTIC_ITEM_DEFAULT_VALUE = "-";

    /**
     * Formats with two fixed decimals and appends a percent sign, so 3.14159 gives "3.14%" and 0
     * gives "0.00%". DecimalFormat follows the default locale, so the decimal separator can be a
     * comma.
     */
    private static String createPercentString(float percent) {
        DecimalFormat df = new DecimalFormat(("0.00"));
        return df.format(percent) + "%";
    }

    /**
     * Returns true only when the file existed and was removed; a missing file and a failed delete
     * both give false.
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Index 0 is transmit and index 1 is receive. Audio has no Resolution or FrameRate case, so
     * those leave both entries null, and validation later turns them into the placeholder.
     */
    private static String[] getAudioItemValues(JabberGuestCall.CallStatistics call,
                                              STATISTICS_DATA_ITEM_TYPE itemType) {
        String[] values = new String[2];
        switch (itemType) {
            case Protocol:
                values[0] = call.audioTransmitCodecName;
                values[1] = call.audioReceiveCodecName;
                break;
            case Packets:
                values[0] = String.valueOf(call.audioTransmitSentPackets);
                values[1] = String.valueOf(call.audioReceivePacketsReceived);
                break;
            case TotalPercentPacketLoss:
                values[0] = createPercentString(call.audioTransmitCumPercentLost);
                values[1] = createPercentString(call.audioReceiveCumPercentLost);
                break;
            case CurrentPercentPacketLoss:
                values[0] = createPercentString(call.audioTransmitPercentLost);
                values[1] = createPercentString(call.audioReceivePercentLost);
                break;
            case Jitter:
                values[0] = call.audioTransmitJitter + getItemUnit(itemType);
                values[1] = call.audioReceiveJitter + getItemUnit(itemType);
                break;
            case ChannelRate:
                // Bitrate is divided by 1024 before the unit is appended, so 65536 becomes 64 and
                // is shown with " kbps".
                values[0] = call.audioTransmitBitrate / 1024 + getItemUnit(itemType);
                values[1] = call.audioReceiveBitrate / 1024 + getItemUnit(itemType);
                break;
            case RoundTrip:
                values[0] = call.audioTransmitRoundTrip + getItemUnit(itemType);
                // Receive round trip has no source field, so it always shows the placeholder.
                values[1] = STATISTIC_ITEM_DEFAULT_VALUE;
                break;
        }
        return values;
    }

    /**
     * Seven audio items, with no Resolution or FrameRate; this order sets the line order of the
     * audio report.
     */
    private static STATISTICS_DATA_ITEM_TYPE[] getAudioItems() {
        return new STATISTICS_DATA_ITEM_TYPE[] {
                STATISTICS_DATA_ITEM_TYPE.Protocol,
                STATISTICS_DATA_ITEM_TYPE.Packets, STATISTICS_DATA_ITEM_TYPE.TotalPercentPacketLoss,
                STATISTICS_DATA_ITEM_TYPE.CurrentPercentPacketLoss, STATISTICS_DATA_ITEM_TYPE.Jitter,
                STATISTICS_DATA_ITEM_TYPE.ChannelRate, STATISTICS_DATA_ITEM_TYPE.RoundTrip
        };
    }

    /**
     * The localized title is a format string with the caller's title inserted, followed by a
     * newline and the transmit-then-receive body.
     */
    public static String getAudioMediaStatistics(Context context, JabberGuestCall.CallStatistics call, String title) {

        STATISTICS_DATA_ITEM_TYPE[] itemTypes = getAudioItems();
        String str_content = String.format(context.getString(Resources2.string.jgsdk_call_statistics_copy_audio_title), title) + "\n";
        str_content += getMediaStatisticsByItems(context, call, STATISTICS_MEDIA_TYPE.AUDIO, itemTypes);
        return str_content;
    }

    /**
     * Each unit starts with a space so it can be appended straight to a number; Protocol,
     * Resolution, Packets and the loss items get no unit.
     */
    private static String getItemUnit(STATISTICS_DATA_ITEM_TYPE itemType) {
        String unit;
        switch (itemType) {
            case ChannelRate:
                unit = " kbps";
                break;
            case Jitter:
            case RoundTrip:
                unit = " ms";
                break;
            case FrameRate:
                unit = " fps";
                break;
            default:
                unit = "";
                break;
        }
        return unit;
    }

    /**
     * Shared by the text reports and the list adapter. Validation runs after formatting, so a mute
     * or inactive state hides real numbers behind the placeholder.
     */
    public static String[] getItemValues(STATISTICS_MEDIA_TYPE mediaType, JabberGuestCall.CallStatistics call,
                                         STATISTICS_DATA_ITEM_TYPE itemType) {
        String[] values = new String[2];
        switch (mediaType) {
            case AUDIO:
                values = getAudioItemValues(call, itemType);
                break;
            case VIDEO:
                values = getVideoItemValues(call, itemType);
                break;
            case PRESENTATION:
                values = getPresentationItemValues(call, itemType);
                break;
            default:
                break;
        }
        // Transmit validation also runs for PRESENTATION, whose transmit side is always "", so it
        // always ends up as the placeholder.
        values[0] = validateTransmitValue(mediaType, values[0]);
        values[1] = validateReceiveValue(mediaType, values[1]);
        return values;
    }

    /**
     * Two builders keep every transmit line ahead of every receive line. Each line is the
     * localized direction label, four spaces, the item label, ": " and the value, e.g. "<transmit
     * label>    <jitter label>: 12 ms".
     */
    private static String getMediaStatisticsByItems(Context context, JabberGuestCall.CallStatistics call,
                                                    STATISTICS_MEDIA_TYPE mediaType, STATISTICS_DATA_ITEM_TYPE[] itemTypes) {
        StringBuilder strTransmit = new StringBuilder();
        StringBuilder strReceive = new StringBuilder();
        for (STATISTICS_DATA_ITEM_TYPE type : itemTypes) {
            // getItemValues reads the call singleton again for every item, so mute and active
            // states are checked for each line.
            String[] items = getItemValues(mediaType, call, type);
            strTransmit.append(context.getString(Resources2.string.jgsdk_call_statistics_transmit));
            strTransmit.append("    ");
            strTransmit.append(context.getString(getTagNameByType(type)));
            strTransmit.append(": ");
            strTransmit.append(items[0]);
            strTransmit.append("\n");

            strReceive.append(context.getString(Resources2.string.jgsdk_call_statistics_receive));
            strReceive.append("    ");
            strReceive.append(context.getString(getTagNameByType(type)));
            strReceive.append(": ");
            strReceive.append(items[1]);
            strReceive.append("\n");
        }

        // The newline between the two blocks leaves one empty line, because the transmit block
        // already ends with "\n".
        return strTransmit + "\n" + strReceive;
    }

    /**
     * Screen share is receive-only here: transmit is left as "", and validateTransmitValue turns
     * that into the placeholder.
     */
    private static String[] getPresentationItemValues(JabberGuestCall.CallStatistics call,
                                                      STATISTICS_DATA_ITEM_TYPE itemType) {
        String[] values = new String[2];
        values[0] = "";
        switch (itemType) {
            case Protocol:
                values[1] = call.shareReceiveCodecName;
                break;
            case Resolution:
                // Width and height are joined with "x", so 1280 and 720 give "1280x720".
                values[1] = call.shareReceiveFrameWidth + "x" + call.shareReceiveFrameHeight;
                break;
            case FrameRate:
                values[1] = call.shareReceiveFramesPerSecond + getItemUnit(itemType);
                break;
            case Packets:
                values[1] = String.valueOf(call.shareReceivePacketsReceived);
                break;
            case TotalPercentPacketLoss:
                values[1] = createPercentString(call.shareReceiveCumPercentLost);
                break;
            case CurrentPercentPacketLoss:
                values[1] = createPercentString(call.shareReceivePercentLost);
                break;
            case Jitter:
                values[1] = call.shareReceiveJitter + getItemUnit(itemType);
                break;
            case ChannelRate:
                values[1] = call.shareReceiveBitrate / 1024 + getItemUnit(itemType);
                break;
            case RoundTrip:
                values[1] = STATISTIC_ITEM_DEFAULT_VALUE;
                break;
        }

        return values;
    }

    /**
     * Screen share reuses the nine-item video list, including Resolution and FrameRate.
     */
    public static String getPresentationMediaStatistics(Context context, JabberGuestCall.CallStatistics call,
                                                        String title) {

        STATISTICS_DATA_ITEM_TYPE[] itemTypes = getVideoAndPresentationItems();
        String str_content = String.format(context.getString(Resources2.string.jgsdk_call_statistics_screen_share_title), title) + "\n";
        str_content += getMediaStatisticsByItems(context, call, STATISTICS_MEDIA_TYPE.PRESENTATION, itemTypes);
        return str_content;
    }

    /**
     * Returns a string resource id for the item label. All nine constants are covered, so the
     * initial 0 is only returned if a new constant is added without a case.
     */
    public static int getTagNameByType(STATISTICS_DATA_ITEM_TYPE type) {
        int tag = 0;
        switch (type) {
            case Protocol:
                tag = Resources2.string.jgsdk_call_statistics_item_procotol;
                break;
            case Resolution:
                tag = Resources2.string.jgsdk_call_statistics_item_resolution;
                break;
            case FrameRate:
                tag = Resources2.string.jgsdk_call_statistics_item_framerate;
                break;
            case Packets:
                tag = Resources2.string.jgsdk_call_statistics_item_packets;
                break;
            case TotalPercentPacketLoss:
                tag = Resources2.string.jgsdk_call_statistics_item_total_packet_loss;
                break;
            case CurrentPercentPacketLoss:
                tag = Resources2.string.jgsdk_call_statistics_item_current_packet_loss;
                break;
            case Jitter:
                tag = Resources2.string.jgsdk_call_statistics_item_jitter;
                break;
            case ChannelRate:
                tag = Resources2.string.jgsdk_call_statistics_item_channel_rate;
                break;
            case RoundTrip:
                tag = Resources2.string.jgsdk_call_statistics_item_roundtrip;
                break;
            default:
                break;
        }

        return tag;
    }

    /**
     * Nine items shared by the video and screen share reports, in report line order.
     */
    private static STATISTICS_DATA_ITEM_TYPE[] getVideoAndPresentationItems() {
        return new STATISTICS_DATA_ITEM_TYPE[] {
                STATISTICS_DATA_ITEM_TYPE.Protocol, STATISTICS_DATA_ITEM_TYPE.Resolution,
                STATISTICS_DATA_ITEM_TYPE.FrameRate, STATISTICS_DATA_ITEM_TYPE.Packets,
                STATISTICS_DATA_ITEM_TYPE.TotalPercentPacketLoss,
                STATISTICS_DATA_ITEM_TYPE.CurrentPercentPacketLoss,
                STATISTICS_DATA_ITEM_TYPE.Jitter, STATISTICS_DATA_ITEM_TYPE.ChannelRate,
                STATISTICS_DATA_ITEM_TYPE.RoundTrip
        };
    }

    /**
     * Index 0 is transmit and index 1 is receive. Every item has a transmit value except those
     * that validation later masks.
     */
    private static String[] getVideoItemValues(JabberGuestCall.CallStatistics call,
                                              STATISTICS_DATA_ITEM_TYPE itemType) {
        String[] values = new String[2];
        switch (itemType) {
            case Protocol:
                values[0] = call.videoTransmitCodecName;
                values[1] = call.videoReceiveCodecName;
                break;
            case Resolution:
                values[0] = call.videoTransmitFrameWidth + "x" + call.videoTransmitFrameHeight;

                values[1] = call.videoReceiveFrameWidth + "x" + call.videoReceiveFrameHeight;
                break;
            case FrameRate:
                values[0] = call.videoTransmitFramesPerSecond + getItemUnit(itemType);
                values[1] = call.videoReceiveFramesPerSecond + getItemUnit(itemType);
                break;
            case Packets:
                values[0] = String.valueOf(call.videoTransmitSentPackets);
                values[1] = String.valueOf(call.videoReceivePacketsReceived);
                break;
            case TotalPercentPacketLoss:
                values[0] = createPercentString(call.videoTransmitCumPercentLost);
                values[1] = createPercentString(call.videoReceiveCumPercentLost);
                break;
            case CurrentPercentPacketLoss:
                values[0] = createPercentString(call.videoTransmitPercentLost);
                values[1] = createPercentString(call.videoReceivePercentLost);
                break;
            case Jitter:
                values[0] = call.videoTransmitJitter + getItemUnit(itemType);
                values[1] = call.videoReceiveJitter + getItemUnit(itemType);
                break;
            case ChannelRate:
                values[0] = call.videoTransmitBitrate / 1024 + getItemUnit(itemType);
                values[1] = call.videoReceiveBitrate / 1024 + getItemUnit(itemType);
                break;
            case RoundTrip:
                values[0] = call.videoTransmitRoundTrip + getItemUnit(itemType);
                // Receive round trip has no source field, as in the audio case.
                values[1] = STATISTIC_ITEM_DEFAULT_VALUE;
                break;
            default:
                break;
        }

        return values;
    }

    /**
     * Same shape as the audio report, but it uses the video title resource and the nine-item list.
     */
    public static String getVideoMediaStatistics(Context context, JabberGuestCall.CallStatistics call, String title) {
        STATISTICS_DATA_ITEM_TYPE[] itemTypes = getVideoAndPresentationItems();
        String str_content = String.format(context.getString(Resources2.string.jgsdk_call_statistics_copy_video_title), title) + "\n";
        str_content += getMediaStatisticsByItems(context, call, STATISTICS_MEDIA_TYPE.VIDEO, itemTypes);
        return str_content;
    }

    /**
     * Receive side: gives the placeholder when there is no call instance, when video is asked for
     * while remote video is inactive, or when screen share is asked for while remote share is
     * inactive. Audio receive values are only replaced when they are empty.
     */
    private static String validateReceiveValue(STATISTICS_MEDIA_TYPE type, String value) {
        JabberGuestCall call = JabberGuestCall.getInstance();
        if (call == null || (type == STATISTICS_MEDIA_TYPE.VIDEO && ! JabberGuestCall.getInstance().isRemoteVideoActive())
                || (type == STATISTICS_MEDIA_TYPE.PRESENTATION && ! JabberGuestCall.getInstance().isRemoteScreenShareActive())) {
            value = STATISTIC_ITEM_DEFAULT_VALUE;
        }
        // The empty check runs last, so a null entry left by a missing switch case also becomes
        // the placeholder.
        if (TextUtils.isEmpty(value)) {
            value = STATISTIC_ITEM_DEFAULT_VALUE;
        }
        return value;
    }

    /**
     * Transmit side: gives the placeholder when there is no call instance, for audio while audio
     * is muted, and for video while video is muted. Screen share is not checked here because its
     * transmit value is already empty.
     */
    private static String validateTransmitValue(STATISTICS_MEDIA_TYPE type, String value) {
        JabberGuestCall call = JabberGuestCall.getInstance();
        if (call == null || (type == STATISTICS_MEDIA_TYPE.AUDIO && JabberGuestCall.getInstance().isAudioMuted())
                || (type == STATISTICS_MEDIA_TYPE.VIDEO && JabberGuestCall.getInstance().isVideoMuted())) {
            value = STATISTIC_ITEM_DEFAULT_VALUE;
        }
        if (TextUtils.isEmpty(value)) {
            value = STATISTIC_ITEM_DEFAULT_VALUE;
        }
        return value;
    }

    /**
     * The path must include a parent folder, because getParentFile's result is used without a null
     * check. Missing folders are created first. Any exception is caught and ignored, so the caller
     * gets no signal that the write failed.
     */
    public static void writeFile(String path, String statistics) {
        File file = new File(path);
        File folder = file.getParentFile();
        if (! folder.exists()) {
            folder.mkdirs();
        }
        PrintWriter writer = null;
        try {
            // Deleting and recreating the file means the new report never keeps text left over
            // from an older, longer one.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            writer = new PrintWriter(file);
            writer.write(statistics);
        } catch (Exception e) {
        } finally {
            // Closing in finally flushes what was written and releases the file, even when an
            // exception was swallowed above.
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {}
            }
        }
    }

}
