/*
 * A ListView adapter that shows one statistics tab, chosen by a pager tab id: video, audio or
 * screen share. Row 0 is a header that shows the transmit and receive labels. Every other row maps
 * its position to an item type and fetches a fresh value pair from
 * CallStatisticsHelper.getItemValues on each getView. Values therefore always come from the
 * snapshot most recently given to updateCallStatistics, and the row counts for each tab are fixed
 * in the constructor.
 */
package com.cisco.jabber.guest.sdk.statistics;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cisco.jabber.guest.sdk.JabberGuestCall;
import com.cisco.jabber.guest.sdk.Resources2;

public class CallStatisticsListAdapter extends BaseAdapter {

    /**
     * getItemViewType and getViewTypeCount use these ordinals, so ListView only recycles a header
     * view for row 0 and a normal view for the other rows.
     */
    enum VIEW_TYPE {
        TITLE_VIEW, NORMAL_VIEW
    }

    /**
     * The pager tab id; it is also used as an ordinal into STATISTICS_MEDIA_TYPE.values(), so the
     * pager ids must match that enum order.
     */
    private int mType;
    private LayoutInflater mInflater;
    private Context mContext;
    private JabberGuestCall.CallStatistics mCallStatistics;

    /**
     * Row counts include the header: video and screen share have 1 + 9 = 10 rows, and audio has 1
     * + 7 = 8.
     */
    private SparseIntArray mTabItemCount = new SparseIntArray();

    public CallStatisticsListAdapter(int type, Context context,
                                     JabberGuestCall.CallStatistics call) {
        this.mType = type;
        this.mContext = context;

        this.mCallStatistics = call;
        mInflater = LayoutInflater.from(mContext);
        mTabItemCount.put(CallStatisticsPagerAdapter.ID_VIDEO, 10);
        mTabItemCount.put(CallStatisticsPagerAdapter.ID_AUDIO, 8);
        mTabItemCount.put(CallStatisticsPagerAdapter.ID_PRESENTATION, 10);
    }

    /**
     * Row model; itemType stays null for the header row, and getView relies on that to show an
     * empty label.
     */
    class Item {
        CallStatisticsHelper.STATISTICS_DATA_ITEM_TYPE itemType;
        String transmitValue;
        String receiveValue;
    }

    /**
     * Starts both values at the placeholder, so a row whose position maps to no item type still
     * shows "-".
     */
    private Item getInitItem() {
        Item item = new Item();
        item.transmitValue = CallStatisticsHelper.STATISTIC_ITEM_DEFAULT_VALUE;
        item.receiveValue = CallStatisticsHelper.STATISTIC_ITEM_DEFAULT_VALUE;
        return item;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public int getCount() {
        // An unknown tab id gives 0 rows instead of failing.
        return mTabItemCount.get(mType, 0);
    }

    @Override
    public Item getItem(int position) {
        Item item = getInitItem();
        // The header row carries the direction labels in its value fields and has no item type.
        if (position == 0) {
            item.transmitValue = mContext
                    .getString(Resources2.string.jgsdk_call_statistics_transmit);
            item.receiveValue = mContext.getString(Resources2.string.jgsdk_call_statistics_receive);
            return item;
        }

        item.itemType = getItemTypeByPosition(position);

        if (item.itemType == null) {
            return item;
        }

        // The tab id is used as the enum ordinal, so ID_AUDIO = 1 selects AUDIO.
        CallStatisticsHelper.STATISTICS_MEDIA_TYPE mediaType = CallStatisticsHelper
                .STATISTICS_MEDIA_TYPE.values()[mType];

        item.transmitValue = CallStatisticsHelper.getItemValues(mediaType,
                mCallStatistics, item.itemType)[0];
        item.receiveValue = CallStatisticsHelper.getItemValues(mediaType,
                mCallStatistics, item.itemType)[1];
        return item;
    }

    /**
     * Maps a row position to an item type. For the audio tab, positions above 1 move up by two,
     * which skips Resolution and FrameRate: position 2 becomes 4 (Packets) and position 7 becomes
     * 9 (RoundTrip). Unmatched positions return null.
     */
    CallStatisticsHelper.STATISTICS_DATA_ITEM_TYPE getItemTypeByPosition(int position) {
        CallStatisticsHelper.STATISTICS_DATA_ITEM_TYPE type = null;
        if (mType == CallStatisticsPagerAdapter.ID_AUDIO && position > 1) { //with type == 1 means is audio. The position of the item will make +2.
            position += 2;
        }
        switch (position) {
            case 1:
                type = CallStatisticsHelper.STATISTICS_DATA_ITEM_TYPE.Protocol;
                break;
            case 2:
                type = CallStatisticsHelper.STATISTICS_DATA_ITEM_TYPE.Resolution;
                break;
            case 3:
                type = CallStatisticsHelper.STATISTICS_DATA_ITEM_TYPE.FrameRate;
                break;
            case 4:
                type = CallStatisticsHelper.STATISTICS_DATA_ITEM_TYPE.Packets;
                break;
            case 5:
                type = CallStatisticsHelper.STATISTICS_DATA_ITEM_TYPE.TotalPercentPacketLoss;
                break;
            case 6:
                type = CallStatisticsHelper.STATISTICS_DATA_ITEM_TYPE.CurrentPercentPacketLoss;
                break;
            case 7:
                type = CallStatisticsHelper.STATISTICS_DATA_ITEM_TYPE.Jitter;
                break;
            case 8:
                type = CallStatisticsHelper.STATISTICS_DATA_ITEM_TYPE.ChannelRate;
                break;
            case 9:
                type = CallStatisticsHelper.STATISTICS_DATA_ITEM_TYPE.RoundTrip;
                break;
            default:
                break;
        }

        return type;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE.TITLE_VIEW.ordinal();
        } else {
            return VIEW_TYPE.NORMAL_VIEW.ordinal();
        }
    }

    /**
     * Both layouts must contain the tag_name, transmit_value and receive_value views, because the
     * holder fields are used without null checks. A recycled view keeps its original layout;
     * because row 0 has its own view type, ListView only hands back a layout that matches the row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View item_view = convertView;

        if (convertView == null) {
            if (position == 0) {
                item_view = mInflater.inflate(
                        Resources2.layout.jgsdk_item_call_statistics_list_title_item,
                        parent, false);
            } else {
                item_view = mInflater.inflate(Resources2.layout.jgsdk_item_call_statistics_list_item,
                        parent, false);
            }
            viewHolder = new ViewHolder();
            viewHolder.tvTagName = (TextView) item_view.findViewById(Resources2.Id.tag_name);
            viewHolder.tvTransmitValue = (TextView) item_view
                    .findViewById(Resources2.Id.transmit_value);
            viewHolder.tvReceiveValue = (TextView) item_view
                    .findViewById(Resources2.Id.receive_value);
            item_view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) item_view.getTag();

        }

        Item item = getItem(position);
        CallStatisticsHelper.STATISTICS_DATA_ITEM_TYPE type = item.itemType;

        // A null type means the header row or an unmapped position; the label is cleared so a
        // recycled view does not show stale text.
        if (type == null) {
            viewHolder.tvTagName.setText("");
        } else {
            viewHolder.tvTagName.setText(CallStatisticsHelper.getTagNameByType(type));
        }

        viewHolder.tvTransmitValue.setText(item.transmitValue);
        viewHolder.tvReceiveValue.setText(item.receiveValue);
        return item_view;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE.values().length;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * Replaces the snapshot and redraws the list; getView then computes every row again from the
     * new data.
     */
    public void updateCallStatistics(JabberGuestCall.CallStatistics call) {
        this.mCallStatistics = call;
        this.notifyDataSetChanged();
    }

    class ViewHolder {
        TextView tvTagName, tvTransmitValue, tvReceiveValue;
    }
}
