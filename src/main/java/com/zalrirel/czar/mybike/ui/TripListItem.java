/*
 * Holds one trip row's four display strings, built by MyWayActivity from a Trip and Bike JSON pair
 * and read by its TripAdapter to fill each row. Times arrive already formatted by stampToDate, and
 * the status is kept as a digit string so the adapter can switch on "0" to "3".
 */
package com.zalrirel.czar.mybike.ui;

public class TripListItem {
    /*
trip_startTime	行程开始时间
trip_endTime	行程结束时间
trip_status	当前行程状态	0：开始行程、1：行程进行中、2：行程结束、3：行程取消
    * */
    String bike_num;
    String trip_end_time;
    String trip_start_time;
    String trip_status;
    /**
     * Takes start time, end time, bike number and status in that order, which differs from the
     * field order; MyWayActivity passes its arguments in this order.
     */
    public TripListItem(String trip_start_time, String trip_end_time, String bike_num, String trip_status){
        this.trip_end_time = trip_end_time;
        this.trip_start_time = trip_start_time;
        this.bike_num = bike_num;
        this.trip_status = trip_status;
    }

    public String getBike_num() {
        return bike_num;
    }

    public String getTrip_end_time() {
        return trip_end_time;
    }

    public String getTrip_start_time() {
        return trip_start_time;
    }

    public String getTrip_status() {
        return trip_status;
    }

    public void setBike_num(String bike_num) {
        this.bike_num = bike_num;
    }

    public void setTrip_end_time(String trip_end_time) {
        this.trip_end_time = trip_end_time;
    }

    public void setTrip_start_time(String trip_start_time) {
        this.trip_start_time = trip_start_time;
    }

    public void setTrip_status(String trip_status) {
        this.trip_status = trip_status;
    }
}
