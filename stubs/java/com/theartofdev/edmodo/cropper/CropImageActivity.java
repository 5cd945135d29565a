/*
 * onCreate reads the source and the options, builds the buttons and a CropImageView in code, and
 * registers the listener that turns the view's CropResult into the result intent. cropAndFinish
 * only picks the output file, and the listener ends the screen.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for CropImageActivity of the Android-Image-Cropper library (theartofdev), which no
 * registry serves: shows the source image in a CropImageView with a "Crop" button (the icon given
 * by setCropMenuCropButtonIcon) and, when allowed, a "Rotate" button. Crop saves into a new cache
 * file and returns RESULT_OK with the ActivityResult (204 with it when saving failed); back returns RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {
    private CropImageView cropImageView;
    private Uri source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        Bundle options = getIntent().getBundleExtra(CropImage.CROP_IMAGE_EXTRA_OPTIONS);
        if (options == null) options = new Bundle();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (options.containsKey("backgroundColor")) root.setBackgroundColor(options.getInt("backgroundColor"));
        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        if (options.getBoolean("allowRotation", true)) {
            Button rotate = new Button(this);
            rotate.setText("Rotate");
            rotate.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_rotate, 0, 0, 0);
            rotate.setOnClickListener(v -> cropImageView.rotateImage(90));
            bar.addView(rotate);
        }
        Button crop = new Button(this);
        crop.setText("Crop");
        int icon = options.getInt("cropMenuCropButtonIcon", 0);
        crop.setCompoundDrawablesWithIntrinsicBounds(icon != 0 ? icon : android.R.drawable.ic_menu_crop, 0, 0, 0);
        crop.setOnClickListener(v -> cropAndFinish());
        bar.addView(crop);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cropImageView = new CropImageView(this);
        String guidelines = options.getString("guidelines");
        if (guidelines != null) cropImageView.setGuidelines(CropImageView.Guidelines.valueOf(guidelines));
        if (options.containsKey("aspectRatioX")) {
            cropImageView.setAspectRatio(options.getInt("aspectRatioX"), options.getInt("aspectRatioY"));
        }
        cropImageView.setFixedAspectRatio(options.getBoolean("fixAspectRatio", false));
        root.addView(cropImageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        cropImageView.setOnCropImageCompleteListener((view, result) -> {
            Intent data = new Intent();
            data.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(result.getOriginalUri(),
                    result.getUri(), result.getError(), result.getCropRect(), result.getRotation()));
            setResult(result.isSuccessful() ? RESULT_OK : CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, data);
            finish();
        });
        cropImageView.setImageUriAsync(source);
    }

    private void cropAndFinish() {
        try {
            File out = File.createTempFile("cropped", ".jpg", getCacheDir());
            cropImageView.saveCroppedImageAsync(Uri.fromFile(out));
        } catch (IOException e) {
            // The library throws a RuntimeException when the temp file cannot be made, but this
            // stub cancels instead.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
