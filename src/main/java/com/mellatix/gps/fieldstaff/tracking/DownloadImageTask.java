package com.mellatix.gps.fieldstaff.tracking;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the image whose URL the caller put in the ImageView's tag, and shows it in that
 * view. On any failure the view keeps whatever image it already had.
 */
public class DownloadImageTask extends AsyncTask<ImageView, Void, Bitmap> {

    private ImageView imageView;
    private String url;

    @Override
    protected Bitmap doInBackground(ImageView... imageViews) {
        if (imageViews == null || imageViews.length == 0 || imageViews[0] == null) {
            return null;
        }
        imageView = imageViews[0];
        Object tag = imageView.getTag();
        if (!(tag instanceof String) || ((String) tag).length() == 0) {
            return null;
        }
        url = (String) tag;
        return download(url);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // The view may have been given another URL meanwhile; only the latest one is shown.
        if (bitmap != null && imageView != null && url != null && url.equals(imageView.getTag())) {
            imageView.setImageBitmap(bitmap);
        }
    }

    private Bitmap download(String imageUrl) {
        HttpURLConnection connection = null;
        InputStream input = null;
        try {
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setInstanceFollowRedirects(true);
            connection.setDoInput(true);
            connection.connect();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
