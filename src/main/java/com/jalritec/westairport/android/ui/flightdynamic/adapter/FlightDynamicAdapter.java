/*
 * Binds the user's followed flights to list rows. Each getView call reuses or inflates a row,
 * keeps its child views in a holder, then fills logo, follow type, airline, number, date,
 * stations, times and status from the FlightBaseInfoBean at that position. Logos go through one
 * AirlineLogos instance, so each missing logo is requested once for the life of this adapter.
 */
package com.jalritec.westairport.android.ui.flightdynamic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritec.westairport.android.R;
import com.jalritec.westairport.android.bean.FlightBaseInfoBean;
import com.jalritec.westairport.android.bean.IndexedList;
import com.jalritec.westairport.android.ui.flightdynamic.FlightSearchActivity;

import java.text.SimpleDateFormat;

/**
 * 关注航班列表适配器
 */
public class FlightDynamicAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference and read on each getCount and getView call, so changes to this list appear
     * after notifyDataSetChanged.
     */
    private IndexedList flights;
    private AirlineLogos airlineLogos = new AirlineLogos();
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public FlightDynamicAdapter(Context context, IndexedList flights) {
        super();
        this.context = context;
        this.flights = flights;
    }

    @Override
    public int getCount() {
        return flights.size();
    }

    @Override
    public Object getItem(int position) {
        return flights.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position also serves as the id, so ids do not follow items when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        AttentionViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the root's layout attributes are dropped and the list
            // assigns default params.
            view = LayoutInflater.from(context).inflate(R.layout.flightdynamic_attention_listitem, null);
            holder = new AttentionViewHolder(view);
            // The holder stored as the tag is read back when this row is recycled.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (AttentionViewHolder) view.getTag();
        }

        // Every item is expected to be a FlightBaseInfoBean; any other type throws
        // ClassCastException.
        FlightBaseInfoBean flight = (FlightBaseInfoBean) flights.get(position);
        airlineLogos.show(holder.airlineLogo, flight.mAirlineLogoDfsUrl);

        // 关注类型（StaticDatas.getAttentionType）：1 乘机(pickup)，2 接机(seize)，3 送机(dropoff)
        switch (flight.mAttentionType) {
            case 1:
                holder.attentionTypeImg.setVisibility(View.VISIBLE);
                holder.attentionTypeImg.setImageResource(R.drawable.flight_dynamic_pickup_img);
                holder.attentionType.setTextColor(context.getResources().getColor(R.color.flight_attention_type_pickup_textcolor));
                break;
            case 2:
                holder.attentionTypeImg.setVisibility(View.VISIBLE);
                holder.attentionTypeImg.setImageResource(R.drawable.flight_dynamic_seize_img);
                holder.attentionType.setTextColor(context.getResources().getColor(R.color.flight_attention_type_seize_textcolor));
                break;
            case 3:
                holder.attentionTypeImg.setVisibility(View.VISIBLE);
                holder.attentionTypeImg.setImageResource(R.drawable.flight_dynamic_dropoff_img);
                holder.attentionType.setTextColor(context.getResources().getColor(R.color.flight_attention_type_dropoff_textcolor));
                break;
            default:
                // INVISIBLE rather than GONE keeps the icon's space in the layout for unknown
                // types.
                holder.attentionTypeImg.setVisibility(View.INVISIBLE);
                break;
        }
        // The label text comes from the bean for every type, including types that have no icon.
        holder.attentionType.setText(flight.showAttentionTypeContent());

        holder.airlineName.setText(flight.mAirlineName);
        holder.flightNumber.setText(flight.mFlightNumber);
        // 共享航班显示共享标记
        holder.shareImg.setVisibility(TextUtils.isEmpty(flight.mShareFlight) ? View.GONE : View.VISIBLE);
        // mFlightDate 为秒
        if (flight.mFlightDate > 0) {
            // Multiplying by 1000L does the math in long, so 1,500,000,000 seconds becomes
            // 1,500,000,000,000 ms without overflow.
            holder.flightDate.setText(dateFormat.format(flight.mFlightDate * 1000L) + " "
                    + FlightSearchActivity.getDayOfWeekday(flight.mFlightDate * 1000L));
        } else {
            holder.flightDate.setText("");
        }
        holder.startName.setText(flight.mStartStationName);
        holder.startTime.setText(flight.mStartPlanTime);
        holder.arriveName.setText(flight.mArrivedStationName);
        holder.arriveTime.setText(flight.mArrivedPlanTime);
        holder.status.setText(flight.mFlightStatus);

        return view;
    }

    /**
     * Holds the row's child views, looked up once at inflation so binding does not repeat
     * findViewById.
     */
    class AttentionViewHolder {
        ImageView airlineLogo;
        ImageView shareImg;
        ImageView attentionTypeImg;
        TextView attentionType;
        TextView airlineName;
        TextView flightNumber;
        TextView flightDate;
        TextView startName;
        TextView startTime;
        TextView arriveName;
        TextView arriveTime;
        TextView status;

        AttentionViewHolder(View view) {
            airlineLogo = (ImageView) view.findViewById(R.id.airline_logo);
            shareImg = (ImageView) view.findViewById(R.id.flight_share_list);
            attentionTypeImg = (ImageView) view.findViewById(R.id.flight_attentiontype_img);
            attentionType = (TextView) view.findViewById(R.id.flight_attention_type);
            airlineName = (TextView) view.findViewById(R.id.airline_name);
            flightNumber = (TextView) view.findViewById(R.id.flight_number);
            flightDate = (TextView) view.findViewById(R.id.flight_date);
            startName = (TextView) view.findViewById(R.id.flight_start_name);
            startTime = (TextView) view.findViewById(R.id.flight_start_time);
            arriveName = (TextView) view.findViewById(R.id.flight_arrive_name);
            arriveTime = (TextView) view.findViewById(R.id.flight_arrive_time);
            status = (TextView) view.findViewById(R.id.flight_status);
        }
    }
}
