/*
 * Supplies the slider library with a custom slide view. Each getView call inflates a fresh layout,
 * fills the two texts from the bundle the slide was built with, and hands the image view to
 * bindEventAndShow.
 */
package com.talvaza.ggmsmultigym.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.talvaza.lifetime.R;

/**
 * A slide showing its image with a title and a description taken from the slide's bundle
 * ("title_extra", "desc_extra").
 */
public class GymSliderView extends BaseSliderView {

    public GymSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_gym_slider, null);
        ImageView image = v.findViewById(R.id.iv_slider_image);
        TextView title = v.findViewById(R.id.tv_slider_title);
        TextView desc = v.findViewById(R.id.tv_slider_desc);
        title.setText(getBundle().getString("title_extra"));
        desc.setText(getBundle().getString("desc_extra"));
        // bindEventAndShow comes from the library's base class; it loads the slide's image into
        // this view and wires up its click.
        bindEventAndShow(v, image);
        return v;
    }
}
