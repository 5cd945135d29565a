/*
 * Launches the camera, video, gallery-pick and crop activities, and remembers the last output file
 * it created. getOutputUri calls createOutputFile, which makes a timestamped file under
 * DCIM/WEHAGO on external storage and records its path in lastFilePath. getLastFileUri, startCrop
 * with a null URI, scanMedia and deleteLastFile all act on that path, so they need a capture to
 * have run first. Results reach the calling Activity with request code 1 for a photo, 2 for a pick
 * and 5 for a video. The singleton shares lastFilePath among all callers.
 */
package app.cache;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.jalvenix.android.wedrive.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import app.config.Logger;
import app.helper.DateFormatter;

public class MediaCapture {
    private final String extraOutputX = "outputX";
    private final String extraOutputY = "outputY";
    private final String extraAspectX = "aspectX";
    private final String extraAspectY = "aspectY";
    private final String extraScale = "scale";

    private int maxWidth = 1500;
    private int maxHeight = 600;
    private int maxRetries = 5;
    private int sampleSize = 2;
    /**
     * A width in pixels for isWideImage. Only widths strictly greater than this count as wide.
     */
    private int widthLimit = 200;

    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static MediaCapture instance;
    /**
     * This field is null until createOutputFile runs. new File(null) throws NullPointerException,
     * so the methods that read it fail before any capture.
     */
    private String lastFilePath;

    private File createOutputFile(String _fileExt) {
        String      filename;
        // Names follow "DZ_" plus the yyyyMMdd_HHmmss stamp plus the extension. If formatting
        // yields an empty string, the raw millisecond count is used instead.
        String      date = DateFormatter.formatTimestamp(String.valueOf(System.currentTimeMillis()), "yyyyMMdd_HHmmss");

        if(TextUtils.isEmpty(date)){
            date = String.valueOf(System.currentTimeMillis());
        }

        filename =  "DZ" + "_" + date + _fileExt;
        File file = new File(Environment.getExternalStorageDirectory() + "/DCIM/WEHAGO", filename);
        // Parent folders are created only when the file is missing. The mkdirs result is not
        // checked.
        if (!file.exists()) {
            if (file.getParentFile() != null){
                file.getParentFile().mkdirs();
            }

            Logger.info("파일 ABSOLUTE PATH[" + file.getAbsolutePath() + "]");
        }

        try{
            // createNewFile returns false for an existing file. An IOException is only logged, and
            // the path is still recorded below.
            file.createNewFile();
        }
        catch (IOException e){
            Logger.info("Exception");
        }

        lastFilePath = file.getAbsolutePath();

        return file;
    }

    /**
     * 파일을 생성하고 새로 생성된 파일에 대한 URI 를 반환한다.
     * @param context 컨텍스트
     * @param _fileExt 파일 확장자
     * @return 생성된 파일의 URI. 반환된 URI 로 카메라 인터페이스를 호출한다.
     */
    private Uri getOutputUri(Context context, String _fileExt){
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
            return FileProvider.getUriForFile(context, "com.jalvenix.android.wedrive.provider", this.createOutputFile(_fileExt));
        }

        return Uri.fromFile(this.createOutputFile(_fileExt));
    }

    private BitmapFactory.Options decodeBounds(InputStream stream){
        BitmapFactory.Options result = new BitmapFactory.Options();
        result.inJustDecodeBounds = true;
        // With inJustDecodeBounds, decoding fills outWidth and outHeight without allocating
        // pixels. The stream is consumed by the read.
        BitmapFactory.decodeStream(stream, null, result);

        return result;
    }

    public static MediaCapture getInstance(){
        if(MediaCapture.instance == null){
            MediaCapture.instance = new MediaCapture();
        }

        return MediaCapture.instance;
    }

    /**
     * <사진 촬영>
     * 컨텍스트가 엑티비티일 경우 이미지 촬영 인터페이스를 호출한다.
     * <용도>
     * 카메라를 이용해 사진촬영 수행.
     * <매개변수>
     * @param context 엑티비티에 대한 컨텍스트
     */
    public void startCamera(Context context) {
        if (context instanceof Activity) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The output file is created before launch, so the camera app writes into it and
            // lastFilePath already points there when the result arrives.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, this.getOutputUri(context, ".jpg"));
            ((Activity) context).startActivityForResult(intent, 1);
        }
    }

    /**
     * <촬영된 사진크롭>
     * 컨텍스트가 엑티비티일 경우 이미지 크롭 인터페이스를 호출한다.
     * <매개변수>
     *  @param _context 엑티비티에 대한 컨텍스트
     *  @param _sourceImgUri 크롭할 이미지 URI, null 이면 마지막에 생성한 파일을 사용한다.
     */
    public void startCrop(Context _context, Uri _sourceImgUri){
        if (_context instanceof Activity) {
            // A null source falls back to the last created file. The crop window has a fixed
            // aspect ratio and cannot be flipped or rotated, and its result is delivered to the
            // same Activity.
            CropImage.activity(_sourceImgUri == null ? getLastFileUri(_context) : _sourceImgUri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setInitialCropWindowPaddingRatio(0.0F)
                    .setFixAspectRatio(true)
                    .setAllowFlipping(false)
                    .setAllowRotation(false)
                    .setCropMenuCropButtonIcon(R.drawable.btn_bnavi_done_bl_none)
                    .setBackgroundColor(Color.argb(80,0,0,0))
                    .start((Activity) _context);
        }
    }

    public void startPick(Context context) {
        // Unlike the other launchers, the context is cast without a check, so it must be an
        // Activity or a ClassCastException is thrown.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        ((Activity) context).startActivityForResult(photoPickerIntent, 2);
    }

    /**
     * <동영상 촬영>
     * 컨텍스트가 엑티비티일 경우 동영상 촬영 인터페이스를 호출한다.
     * <용도>
     * 카메라를 이용해 동영상 촬영 수행.
     * <매개변수>
     * @param context 엑티비티에 대한 컨텍스트
     */
    public void startVideoCapture(final Context context) {
        if(context instanceof Activity) {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // Uses the same output-file mechanism as startCamera, with the .mp4 extension and
            // request code 5.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, this.getOutputUri(context, ".mp4"));
            ((Activity) context).startActivityForResult(intent, 5);
        }
    }

    synchronized public void deleteLastFile(){
        // synchronized only orders this method against itself. The file is deleted only if it
        // exists.
        File fileForScanning = new File(lastFilePath);

        if(fileForScanning.exists()){
            fileForScanning.delete();
        }
    }

    public String getLastFilePath(){
        return lastFilePath;
    }

    /**
     * 마지막에 생성한 파일 URI 를 반환한다.
     * @param context 컨텍스트
     * @return URI
     */
    public Uri getLastFileUri(Context context){
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return FileProvider.getUriForFile(context, "com.jalvenix.android.wedrive.provider", new File(lastFilePath));
        }

        return Uri.fromFile(new File(lastFilePath));
    }

    public boolean isWideImage(Context _context, Uri _contentUri){
        boolean isWide = false;
        // 컨텐트를 리졸브한다.
        ContentResolver resolver = _context.getContentResolver();

        // try-with-resources closes the stream. If the resolver returns a stream that is not a
        // FileInputStream, the cast throws, the generic catch logs it, and the result is false.
        try(FileInputStream stream = (FileInputStream) resolver.openInputStream(_contentUri)){
            // 이미지 사이즈 확인
            BitmapFactory.Options options = this.decodeBounds(stream);

            Logger.info("이미지 크기 WIDTH[" + options.outWidth + "], HEIGHT[" + options.outHeight + "]");

            // Only width is checked. For example, a width of 200 returns false and a width of 201
            // returns true, whatever the height.
            if(options.outWidth > widthLimit){
                isWide = true;
            }
        }
        catch (FileNotFoundException e){
            Logger.info("FileNotFoundException");
        }
        catch (NullPointerException e){
            Logger.info("NullPointerException");
        }
        catch (Exception e){
            Logger.info("Exception");
        }

        return isWide;
    }

    public void scanMedia(Context _context){
        _context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(lastFilePath))));
    }
}
