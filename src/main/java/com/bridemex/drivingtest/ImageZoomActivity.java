/*
 * Shows a question's image full screen. QuizRepository decodes it from the name in the Image_Zoom
 * extra, which the caller must supply.
 */
package com.bridemex.drivingtest;

import app.quiz.QuizRepository;

import android.os.Bundle;
import android.widget.ImageView;

/**
 * Imagen de una pregunta a pantalla completa
 */
public class ImageZoomActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_zoom);
        ((ImageView) findViewById(R.id.image)).setImageBitmap(QuizRepository.loadImage(getExtras().getString("Image_Zoom")));
    }
}
