/*
 * Creates a clickable ImageView for an image banner. A click forwards the model's click URL to the
 * AdListener, and an exception from the listener is printed rather than propagated. createView and
 * createImageView build the same view and differ only in declared return type.
 */
package com.ad.customevent;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.ad.bean.BannerBean;
import com.ad.listener.AdListener;

/**
 * 设轮播 图片
 */
public class ConcreteImageView extends CreatorView
{

    private ImageView    imageView;

    /**
     * Returns a new instance on each call, so each view gets its own imageView field.
     */
    public static ConcreteImageView getInstance()
    {
        return new ConcreteImageView();
    }

    @Override
    public View createView(final Activity context, final BannerBean model, final AdListener adListener)
            throws Exception
    {
        imageView = new ImageView(context);
        imageView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                try
                {
                    if (adListener != null) {
                        // Passes null for the WebView because no web page is behind this click.
                        adListener.adClicked(null, model.getClick_url());
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        return imageView;
    }

    public ImageView createImageView(final Activity context, final BannerBean model, final AdListener adListener)
            throws Exception
    {

        imageView = new ImageView(context);
        imageView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                try
                {
                    if (adListener != null) {
                        adListener.adClicked(null, model.getClick_url());
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        return imageView;
    }

    @Override
    public void Destroy()
    {
    }

}
