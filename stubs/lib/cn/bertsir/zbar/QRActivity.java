// Stand-in for cn.bertsir.zbar.QRActivity (zbarlibary 1.x), the library's scan screen, which no
// registry serves here. Scanning goes through Android's camera intent (or the album's pick intent),
// started for a result; com.google.zxing:core reads the code in the returned picture and its text
// goes to the QrManager callback.
package cn.bertsir.zbar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * The library's scan screen reads codes continuously from a live camera preview; this stub decodes
 * one still picture per attempt and shows buttons instead of a viewfinder.
 */
public class QRActivity extends Activity {

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    private static final int BEEP_MILLIS = 150;

    private QrConfig mConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfig = (QrConfig) getIntent().getSerializableExtra(QrConfig.EXTRA_THIS_CONFIG);
        if (mConfig == null) {
            mConfig = new QrConfig();
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        if (mConfig.showTitle) {
            TextView title = new TextView(this);
            title.setText(mConfig.titleText);
            title.setTextColor(mConfig.titleTextColor);
            title.setBackgroundColor(mConfig.titleBackgroudColor);
            title.setTextSize(18);
            title.setGravity(Gravity.CENTER);
            title.setPadding(padding, padding, padding, padding);
            root.addView(title);
        }
        if (mConfig.showDes && mConfig.desText != null) {
            TextView description = new TextView(this);
            description.setText(mConfig.desText);
            description.setGravity(Gravity.CENTER);
            description.setPadding(padding, padding, padding, padding);
            root.addView(description);
        }
        Button camera = new Button(this);
        camera.setText("Scan with the camera");
        camera.setOnClickListener(v -> openCamera());
        root.addView(camera);
        if (mConfig.showAlbum) {
            Button album = new Button(this);
            album.setText("Read from a picture");
            album.setOnClickListener(v -> openAlbum());
            root.addView(album);
        }
        setContentView(root);
        if (savedInstanceState == null) {
            openCamera();
        }
    }

    private void openCamera() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap picture = null;
        if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
            // Without EXTRA_OUTPUT, the camera app returns only a small thumbnail in the "data"
            // extra, so dense codes can fail to decode here when the library would read them.
            picture = (Bitmap) data.getExtras().get("data");
        } else if (requestCode == REQUEST_ALBUM && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                picture = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                picture = null;
            }
        }
        String text = picture != null ? decode(picture) : null;
        if (text == null) {
            Toast.makeText(this, "No code found in the picture", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mConfig.playSound) {
            beep();
        }
        QrManager.OnScanResultCallback callback = QrManager.getInstance().getResultCallback();
        if (callback != null) {
            callback.onScanSuccess(text);
        }
        finish();
    }

    /**
     * The text of the code in the picture, QR codes only for TYPE_QRCODE and any format otherwise;
     * null if none is found.
     */
    private String decode(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        if (mConfig.scanType == QrConfig.TYPE_QRCODE) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        }
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return new MultiFormatReader().decode(bitmap, hints).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    private void beep() {
        final ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
        tone.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_MILLIS);
        new Handler(Looper.getMainLooper()).postDelayed(tone::release, BEEP_MILLIS);
    }
}
