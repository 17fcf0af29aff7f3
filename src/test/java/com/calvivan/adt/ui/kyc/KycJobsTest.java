/*
 * Drives the KYC and real-name screens end to end under Robolectric against the stub backend that
 * TestApp.server() returns. Each test logs a user in, opens a screen through the hub or builds it
 * directly, and fills fields through the shared helpers. Pick and capture requests are answered
 * with files the test writes, and list screens hand their results back by hand. Each test then
 * checks both the on-screen text and the user record the stub holds. Tests prepare state by
 * editing that record before a screen loads, and they read it afterwards to see what was
 * submitted.
 */
package com.calvivan.adt.ui.kyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.TestApp;
import com.calvivan.adt.ui.addres.CountryActivity;
import com.calvivan.adt.ui.credit.CertificationActivity;
import com.calvivan.adt.ui.credit.MineAuthInfoActivity;
import com.calvivan.adt.ui.credit.PicShowActivity;
import com.calvivan.adt.ui.kyc.areaselect.USACountryActivity;
import com.calvivan.adt.ui.kyc.region.RegionActivity;
import com.calvivan.adt.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import stub.server.BackendStub;
import stub.server.Users;

@RunWith(RobolectricTestRunner.class)
public class KycJobsTest {
    /**
     * Stub backend that setUp fetches for every test; tests write a user's KYC fields into it and
     * later read back what the screens sent.
     */
    private BackendStub server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.server();
        // Storage and camera permissions are granted before any screen starts, so the photo
        // buttons go straight to their pick requests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Logs in and opens the KYC hub from the profile tab's certification row. */
    static KycOneActivity kycOne(String user) throws Exception {
        // Leaves the user on the home screen, which is where the profile tab and its certification
        // row can be reached.
        MainActivity main = TestApp.login(user);
        TestApp.tab(main, R.string.main_profile);
        main.findViewById(R.id.mine_certification).performClick();
        KycOneActivity kyc = TestApp.next(KycOneActivity.class);
        // The level label stays empty until the hub has the user's status, so returning earlier
        // would let callers read blank labels.
        TestApp.await(() -> !text(kyc, R.id.txt_leavl_kyc).isEmpty());
        return kyc;
    }

    static String text(Activity screen, int id) {
        // The cast assumes the id names a TextView; EditText ids work as well because EditText
        // extends it.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** On the list screen the caller started for a result, taps the row with this text; hands the result back. */
    static void choose(Activity caller, Class<? extends Activity> type, String text) throws Exception {
        // The list screen is the activity of this type that the caller's click started.
        Activity list = TestApp.next(type);
        View root = list.getWindow().getDecorView();
        // Rows arrive through posted work, so each poll first runs 100 ms of main-looper tasks
        // before looking for a view with the text.
        TestApp.await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return TestApp.withText(root, text) != null;
        });
        TestApp.click(root, text);
        // Tapping a row must finish the list; otherwise no result would exist to hand back.
        assertTrue(list.isFinishing());
        // Robolectric does not deliver results by itself. The list's own start intent identifies
        // the caller's pending request, and its result code and intent are passed to the caller's
        // onActivityResult.
        shadowOf(caller).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /** Answers the gallery pick the screen started with a picture file, and waits for its upload. */
    static void photo(Activity screen) throws Exception {
        // Taking the next started activity consumes it, so each call answers exactly one pick; the
        // screen's click must have started an ACTION_PICK first.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // nanoTime keeps names distinct when one screen asks for up to three pictures in a row.
        File file = new File(screen.getCacheDir(), "photo" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8x8 bitmap compressed to PNG gives a real image file that the screen can decode
            // and upload.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The screen keeps a dialog up while it uploads, so the latest dialog closing marks the
        // upload as done.
        TestApp.await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Confirms the date picker with the date it shows. */
    static void date() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the positive click, so the chosen date reaches the screen before
        // the next step.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void levelShowsNextStepThenCertifiedInfo() throws Exception {
        KycOneActivity kyc = kycOne("kyclevel@example.com");
        // A fresh user is shown as unauthenticated, and the hub's button offers the next step.
        assertEquals(kyc.getString(R.string.kyc_status_unauthenticated), text(kyc, R.id.txt_leavl_kyc));
        assertEquals(kyc.getString(R.string.kyc_state_t2), text(kyc, R.id.btn_goset));
        Users.User user = server.user("kyclevel@example.com");
        // Raising the stub record to level 3 with stored details makes the hub switch to certified
        // info the next time it loads.
        user.kycLevel = 3;
        user.kyc.put("name", "Ann");
        user.kyc.put("surname", "Lee");
        user.kyc.put("passportNo", "E7654321");
        user.kyc.put("area", "2");
        // Resuming makes the hub fetch the user again; the await then waits for the changed label.
        TestApp.resume(kyc);
        TestApp.await(() -> kyc.getString(R.string.kyc_status_certified).equals(text(kyc, R.id.txt_leavl_kyc)));
        // Worked example: the stored area "2" is shown as "China".
        assertEquals("China", text(kyc, R.id.tv_country));
        assertEquals("Lee", text(kyc, R.id.txt_id_xingshi));
        // The full passport number must not appear in the ID field.
        assertFalse(text(kyc, R.id.tv_id_no).contains("E7654321"));
    }

    @Test
    public void personalKycGoesToReview() throws Exception {
        KycOneActivity kyc = kycOne("kycpersonal@example.com");
        kyc.findViewById(R.id.btn_goset).performClick();
        // Runs two seconds of posted main-looper work, which the click needs before step one is
        // started.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        KycCertificationActivity step1 = TestApp.next(KycCertificationActivity.class);
        step1.findViewById(R.id.ll_choose_country).performClick();
        choose(step1, CountryActivity.class, "China");
        type(step1, R.id.realName, "Ann");
        // With a name but no surname, submitting stops with the kyc_2input_xs toast and stays on
        // step one.
        step1.findViewById(R.id.btn_goset).performClick();
        assertEquals(step1.getString(R.string.kyc_2input_xs), ShadowToast.getTextOfLatestToast());
        type(step1, R.id.realNameSex, "Lee");
        step1.findViewById(R.id.ll_birthday).performClick();
        // Accepts whatever date the picker opens on, which is enough to fill the birthday.
        date();
        type(step1, R.id.et_street, "1 Main Street");
        type(step1, R.id.et_city, "Town");
        type(step1, R.id.et_province, "North");
        type(step1, R.id.et_postal_code, "100001");
        step1.findViewById(R.id.btn_goset).performClick();

        KycCertificaNextActivity step2 = TestApp.next(KycCertificaNextActivity.class);
        // Step two loads its certificate type; "ID card" showing means the screen is ready for
        // input.
        TestApp.await(() -> "ID card".equals(text(step2, R.id.tv_certificates)));
        type(step2, R.id.realNameNo, "E1234567");
        step2.findViewById(R.id.btn_a).performClick();
        photo(step2);
        step2.findViewById(R.id.btn_b).performClick();
        photo(step2);
        // With only two of the three pictures, next shows kyc_pic_plesinfo; the third (btn_c) is
        // required.
        step2.findViewById(R.id.btn_next).performClick();
        assertEquals(step2.getString(R.string.kyc_pic_plesinfo), ShadowToast.getTextOfLatestToast());
        step2.findViewById(R.id.btn_c).performClick();
        photo(step2);
        step2.findViewById(R.id.btn_next).performClick();

        KycOneActivity review = TestApp.next(KycOneActivity.class);
        // After submitting, the hub shows the under-review label on its button and disables it.
        TestApp.await(() -> review.getString(R.string.kyc_state_2ing).equals(text(review, R.id.btn_goset)));
        assertFalse(review.findViewById(R.id.btn_goset).isEnabled());
        Users.User user = server.user("kycpersonal@example.com");
        // The stub now holds status 1. The number typed into realNameNo is stored as passportNo,
        // and an uploaded picture URL is stored under handPic.
        assertEquals(1, user.kycStatus);
        assertEquals("E1234567", user.kyc.get("passportNo"));
        assertEquals("Lee", user.kyc.get("surname"));
        assertTrue(user.kyc.get("handPic").startsWith("http"));
    }

    @Test
    public void usTaxFormWithPhoto() throws Exception {
        KycOneActivity kyc = kycOne("kyctax@example.com");
        // The US verification link opens the tax form directly.
        kyc.findViewById(R.id.tv_usa_vertify).performClick();
        Kyc3TexCertificationActivity form = TestApp.next(Kyc3TexCertificationActivity.class);
        form.findViewById(R.id.ll_country).performClick();
        choose(form, USACountryActivity.class, "United States");
        form.findViewById(R.id.ll_region).performClick();
        // Worked example: choosing "New York" is stored on the server as "NY" (checked below).
        choose(form, RegionActivity.class, "New York");
        form.findViewById(R.id.ll_birthday).performClick();
        date();
        type(form, R.id.et_tin, "12345");
        type(form, R.id.et_street1, "5 Park Avenue");
        type(form, R.id.et_city, "Albany");
        // A four-digit postal code "1220" is rejected with the zip-length toast; the five-digit
        // "12207" below passes.
        type(form, R.id.et_postal, "1220");
        form.findViewById(R.id.btn_confirmed).performClick();
        assertEquals(form.getString(R.string.kyc3_tax_state_zipcode_length), ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_postal, "12207");
        form.findViewById(R.id.btn_confirmed).performClick();

        // A valid form moves on to the photo screen rather than submitting itself.
        PhotoActivity photo = TestApp.next(PhotoActivity.class);
        photo.findViewById(R.id.iv_photo).performClick();
        photo(photo);
        photo.findViewById(R.id.btn_submit).performClick();
        TestApp.await(photo::isFinishing);
        // The photo screen hands back only its result code, with no data intent; on receiving it
        // the form finishes.
        shadowOf(form).receiveResult(photo.getIntent(), shadowOf(photo).getResultCode(), null);
        assertTrue(form.isFinishing());
        Users.User user = server.user("kyctax@example.com");
        // usKycStatus "1" and the tin, region and picture URL show the tax form and photo were
        // both submitted.
        assertEquals("1", user.kyc.get("usKycStatus"));
        assertEquals("12345", user.kyc.get("tin"));
        assertEquals("NY", user.kyc.get("region"));
        assertTrue(user.kyc.get("pic").startsWith("http"));
    }

    @Test
    public void refusedTaxFormCanBeResubmitted() throws Exception {
        // The user is prepared before login at level 3 with usKycStatus "3", so the hub shows the
        // tax row with its status3 text.
        Users.User user = TestApp.user("kyctaxrefused@example.com");
        user.kycLevel = 3;
        user.kyc.put("usKycStatus", "3");
        KycOneActivity kyc = kycOne("kyctaxrefused@example.com");
        assertTrue(kyc.findViewById(R.id.ll_tax_vertify).isShown());
        assertEquals(kyc.getString(R.string.kyc3_tax_vertify_status3), text(kyc, R.id.tv_tax_vertify));
        // Tapping that row reopens the tax form, which lets the refused form be sent again.
        kyc.findViewById(R.id.ll_tax_vertify).performClick();
        TestApp.next(Kyc3TexCertificationActivity.class);
    }

    /** The hub hides its button whenever it points at the video step, so the job starts on that step's screen. */
    @Test
    public void videoStepUploadsTheRecording() throws Exception {
        TestApp.login("kycvideo@example.com");
        // Recording needs audio permission on top of those granted in setUp.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The video screen is built directly, and its button starts the record screen.
        Robolectric.buildActivity(KycVedioActivity.class).setup().get().findViewById(R.id.btn_goset).performClick();
        KycVedioRecordActivity record = TestApp.next(KycVedioRecordActivity.class);
        record.findViewById(R.id.btn_submit).performClick();
        // Submitting before any recording shows kyc_video_record_first and sends nothing.
        assertEquals(record.getString(R.string.kyc_video_record_first), ShadowToast.getTextOfLatestToast());
        record.findViewById(R.id.btn_record).performClick();
        // The record button must have started a video capture request; it is answered below with a
        // small file.
        Intent capture = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        File clip = new File(record.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        shadowOf(record).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        // The state label switching to kyc_video_recorded means the clip was accepted.
        TestApp.await(() -> record.getString(R.string.kyc_video_recorded).equals(text(record, R.id.tv_video_state)));
        record.findViewById(R.id.btn_submit).performClick();
        // Submitting returns to the hub.
        TestApp.next(KycOneActivity.class);
        Users.User user = server.user("kycvideo@example.com");
        assertEquals(1, user.kycStatus);
        assertTrue(user.kyc.get("video").startsWith("http"));
    }

    /** Nothing sets the hub's passport step, so the job starts on its screen, filled from the server. */
    @Test
    public void passportKycPrefilledThenSubmitted() throws Exception {
        TestApp.login("kycpassport@example.com");
        Users.User user = server.user("kycpassport@example.com");
        // Keys and values alternate in this array, so the loop steps by two and stores each pair.
        String[] kv = {"name", "Ann", "surname", "Lee", "passportNo", "P1234567", "area", "2", "passportStreet", "1 Main Street",
                "passportCity", "Town", "passportProvince", "North", "passportCountry", "cn", "passportZip", "100001"};
        for (int i = 0; i < kv.length; i += 2) {
            user.kyc.put(kv[i], kv[i + 1]);
        }
        // The passport screen loads the stored details when it is set up.
        Kyc3PassportActivity form = Robolectric.buildActivity(Kyc3PassportActivity.class).setup().get();
        // The surname showing marks the prefill as finished.
        TestApp.await(() -> "Lee".equals(text(form, R.id.realNameSex)));
        // Worked example: area "2" again shows as "China", and passportCountry "cn" is sent back
        // as "CN" (checked below).
        assertEquals("China", text(form, R.id.tv_country));
        // Birthday is not prefilled, so the field shows its select prompt and next stops with
        // kyc_2input_birthday.
        assertEquals(form.getString(R.string.kyc3_tax_birthday_select), text(form, R.id.tv_birthday));
        form.findViewById(R.id.btn_next).performClick();
        assertEquals(form.getString(R.string.kyc_2input_birthday), ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.ll_birthday).performClick();
        date();
        // All three pictures are supplied, each answering the pick that its button started.
        for (int button : new int[]{R.id.btn_a, R.id.btn_b, R.id.btn_c}) {
            form.findViewById(button).performClick();
            photo(form);
        }
        form.findViewById(R.id.btn_next).performClick();
        // Next opens a confirmation dialog; its positive button sends the form.
        ShadowDialog.getLatestDialog().findViewById(R.id.xy_positive).performClick();
        TestApp.await(form::isFinishing);
        assertEquals(1, user.kycStatus);
        assertEquals("CN", user.kyc.get("passportCountry"));
        // The passport flow stores idtype "1", and the front picture URL is stored under fontPic.
        assertEquals("1", user.kyc.get("idtype"));
        assertTrue(user.kyc.get("fontPic").startsWith("http"));
    }

    /**
     * The market's gate offers this screen only to a user without a real name, whom the found tab never lets into
     * the market, so the job starts on its screen. Nothing starts MineAuthInfoActivity.
     */
    @Test
    public void realNameCertificationThenItsInfo() throws Exception {
        TestApp.login("realname@example.com");
        // The fields and buttons of this screen are read as activity fields rather than found by
        // id.
        CertificationActivity form = Robolectric.buildActivity(CertificationActivity.class).setup().get();
        form.realName.setText("Ann Lee");
        form.idCard.setText("ID7654321");
        form.llChooseCountry.performClick();
        choose(form, CountryActivity.class, "China");
        form.ivFront.performClick();
        photo(form);
        form.certificationBtn.performClick();
        // With only the front picture, submitting stops with certification_pic_t2.
        assertEquals(form.getString(R.string.certification_pic_t2), ShadowToast.getTextOfLatestToast());
        form.ivBack.performClick();
        photo(form);
        form.certificationBtn.performClick();
        TestApp.await(form::isFinishing);
        // A successful submit finishes the screen and shows certification_over_submit.
        assertEquals(form.getString(R.string.certification_over_submit), ShadowToast.getTextOfLatestToast());
        Users.User user = server.user("realname@example.com");
        // The stub marks the user with auth "1" and keeps the typed ID number.
        assertEquals("1", user.auth);
        assertEquals("ID7654321", user.idNo);

        // The info screen loads the same user, so the name and region just submitted appear there.
        MineAuthInfoActivity info = Robolectric.buildActivity(MineAuthInfoActivity.class).setup().get();
        TestApp.await(() -> "Ann Lee".equals(info.contact_name.getText().toString()));
        assertEquals("China", info.contact_diqu.getText().toString());
        // Tapping the ID-photo row opens the picture viewer.
        info.lauout_zjz.performClick();
        PicShowActivity pictures = TestApp.next(PicShowActivity.class);
        // The viewer receives the front and back picture URLs in that order under "data", and its
        // list shows both.
        assertEquals(Arrays.asList(user.idCardFront, user.idCardBack), pictures.getIntent().getStringArrayListExtra("data"));
        assertEquals(2, pictures.recyclerView_show.getAdapter().getItemCount());
    }
}
