/*
 * Stores the views of a day row and a night row so callers can bind weather data to them without
 * looking them up again. setView wraps the given views in a Holder and either appends it or
 * replaces an existing slot, and getDayView and getNightView read slots 0 and 1.
 */
package com.lge.sizechangable.weather;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lge.sizechangable.weather.activity.viewex.DetailGraphView;

import java.util.ArrayList;

public class ViewHolder_Accu_Today {
    public static final int DAY_KEY = 0;
    public static final int NIGHT_KEY = 1;

    ArrayList<Holder> viewHolder = new ArrayList<Holder>();

    public class Holder{
        public ImageView iconView;
        public TextView highTemp;
        public TextView lowTemp;
        public LinearLayout rootView;
        public LinearLayout dayImageTempView;
        public LinearLayout nightImageTempView;
        public DetailGraphView graphView;
    }

    public void setView(int id, LinearLayout rootView, ImageView imageView,
                        TextView highTemp, TextView lowTemp, LinearLayout dayImageTempView, LinearLayout nightNightTempView, DetailGraphView graphView){
        Holder holder = new Holder();;

        holder.iconView = imageView;
        holder.highTemp = highTemp;
        holder.lowTemp = lowTemp;
        holder.rootView = rootView;
        holder.dayImageTempView = dayImageTempView;
        holder.nightImageTempView = nightNightTempView;
        holder.graphView = graphView;
        // The holder is appended, not inserted at id, so its slot depends on call order. For
        // example, setView(NIGHT_KEY, ...) on an empty list puts that holder at index 0, which is
        // where getDayView reads. Call it with DAY_KEY first.
        if(viewHolder.size() <= id){
            viewHolder.add(holder);
        }else{
            viewHolder.set(id, holder);
        }
    }

    public Holder getDayView(){
        // Throws IndexOutOfBoundsException until setView has stored at least one holder, and
        // getNightView needs two.
        return viewHolder.get(0);
    }

    public Holder getNightView(){
        return viewHolder.get(1);
    }
}
