/*
 * Binds flight search results to list rows with the same recycle-and-holder pattern as the
 * followed-flights list, but without follow type or date: each row shows logo, airline, number,
 * share marker, stations, planned times and status.
 */
package com.jalritec.westairport.android.ui.flightdynamic.adapter;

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

/**
 * 航班查询结果列表适配器
 */
public class FlightSearchResultAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference and read on every call, so the adapter shows whatever the list holds at
     * that moment.
     */
    private IndexedList flights;
    /**
     * Tracks requested downloads for this adapter only, so a URL already requested by another
     * adapter may be requested again here.
     */
    private AirlineLogos airlineLogos = new AirlineLogos();

    public FlightSearchResultAdapter(Context context, IndexedList flights) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        SearchResultViewHolder holder;
        if (convertView == null) {
            // With no recycled view, a row is inflated and its holder attached as the tag; a
            // recycled view brings its holder back.
            view = LayoutInflater.from(context).inflate(R.layout.flight_search_result_listitem, null);
            holder = new SearchResultViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (SearchResultViewHolder) view.getTag();
        }

        // Each bind sets every field it shows, so nothing from a recycled row carries over to the
        // new one.
        FlightBaseInfoBean flight = (FlightBaseInfoBean) flights.get(position);
        // Shows the logo from disk or the default image, and requests a download at most once per
        // URL.
        airlineLogos.show(holder.airlineLogo, flight.mAirlineLogoDfsUrl);

        holder.airlineName.setText(flight.mAirlineName);
        holder.flightNumber.setText(flight.mFlightNumber);
        // 共享航班显示共享标记
        holder.shareImg.setVisibility(TextUtils.isEmpty(flight.mShareFlight) ? View.GONE : View.VISIBLE);
        holder.startName.setText(flight.mStartStationName);
        holder.startTime.setText(flight.mStartPlanTime);
        holder.arriveName.setText(flight.mArrivedStationName);
        holder.arriveTime.setText(flight.mArrivedPlanTime);
        holder.status.setText(flight.mFlightStatus);

        return view;
    }

    /**
     * Keeps the nine child views looked up once per inflated row; their ids differ from those in
     * the followed-flights layout.
     */
    class SearchResultViewHolder {
        ImageView airlineLogo;
        ImageView shareImg;
        TextView airlineName;
        TextView flightNumber;
        TextView startName;
        TextView startTime;
        TextView arriveName;
        TextView arriveTime;
        TextView status;

        SearchResultViewHolder(View view) {
            airlineLogo = (ImageView) view.findViewById(R.id.search_result_airline_logo);
            shareImg = (ImageView) view.findViewById(R.id.flight_share);
            airlineName = (TextView) view.findViewById(R.id.search_result_airline_name);
            flightNumber = (TextView) view.findViewById(R.id.flight_search_result_number);
            startName = (TextView) view.findViewById(R.id.flight_search_result_start_name);
            startTime = (TextView) view.findViewById(R.id.flight_search_result_start_time);
            arriveName = (TextView) view.findViewById(R.id.flight_search_result_arrive_name);
            arriveTime = (TextView) view.findViewById(R.id.flight_search_result_arrive_time);
            status = (TextView) view.findViewById(R.id.flight_search_result_status);
        }
    }
}
