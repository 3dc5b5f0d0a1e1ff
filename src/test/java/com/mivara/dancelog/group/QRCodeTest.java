/*
 * Exercises the QR scanner, its result screen and the my-code screen against the test server,
 * decoding codes from PNG pictures returned through the scanner's album entry. Codes come either
 * from images the server renders for a given text or from code image URLs that the server's API
 * returns. Each scan therefore goes from the API, to a picture file, to the album pick and decode,
 * and then to the screen or toast the code leads to. The result screen is also launched directly
 * from bind links to test binding and rebinding. Native graphics mode gives bitmaps real pixels,
 * which the decoder and the white-picture test need.
 */
package com.mivara.dancelog.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivara.dancelog.R;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.user.UserDetailActivity;
import com.mivara.dancelog.ui.WebActivity;
import com.mivara.dancelog.ui.activity.GroupMainActivity;
import com.mivara.dancelog.ui.activity.MyQRCodeActivity;
import com.mivara.dancelog.ui.group.GroupDetailJoinActivity;
import com.mivara.dancelog.ui.group.QRCodeActivity;
import com.mivara.dancelog.ui.group.QRCodeResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLEncoder;

/** Codes are read from pictures the album returns (there is no camera): the server's own QR pictures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeTest extends GroupTestBase {

    /**
     * Calls a server endpoint directly, outside the app, with the token first in the query. params
     * must therefore be empty or begin with '&', and the reply is read as UTF-8 text.
     */
    private String api(String path, String token, String params) throws Exception {
        return new String(get(server.baseUrl() + path + "?token=" + token + params), "UTF-8");
    }

    /** The picture of the server's QR code of text. */
    private File codeOf(String text) throws Exception {
        // The text is URL-encoded, so '&' and '#' inside it reach the server as part of the text
        // rather than as extra query parameters. For example, "DANCE-SHOE-7&batch=12" stays one
        // value.
        return picture("code.png", get(server.baseUrl() + "qrcode?text=" + URLEncoder.encode(text, "UTF-8")));
    }

    /** Picks picture in the scanner's album and waits until it is read. */
    private void scan(QRCodeActivity qr, File picture) throws Exception {
        // The scanner handles its menu through onMenuItemClick, so a RoboMenuItem with the album
        // id stands in for the toolbar tap.
        qr.onMenuItemClick(new RoboMenuItem(R.id.action_album));
        new File(com.mivara.dancelog.Config.IMAGE_PATH).mkdirs();
        pickPicture(qr, picture);
        // The wait ends when the scanner finishes or when any toast has appeared. Callers must
        // still check which of these happened, and a toast left over from earlier in the test
        // would also end it.
        waitFor("the picture to be read", () -> qr.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
    }

    private QRCodeActivity scanner(String token) {
        // Launches the scanner with the intent actionToView builds from the signed-in main screen,
        // skipping the group screen's scan button.
        return launch(QRCodeActivity.class, QRCodeActivity.actionToView(start(token)));
    }

    @Test
    public void scanAGroupCodeFromTheAlbumJoinsTheGroup() throws Exception {
        // The code image URL for group 503 comes from the group API, so the scan decodes the
        // picture the server issues for that group.
        String url = JSON.parseObject(api("v1/App/Group/get", "tok-lily-1001", "&group_id=503")).getJSONObject("obj").getString("code_2d_url");
        GroupMainActivity.start(start("tok-lily-1001"));
        GroupMainActivity groups = next(GroupMainActivity.class);
        // Entering through the group screen's scan button also checks that the button opens the
        // scanner.
        groups.findViewById(R.id.tv_scan).performClick();
        QRCodeActivity qr = next(QRCodeActivity.class);

        scan(qr, picture("group.png", get(url)));
        waitToast(qr.getString(R.string.join_group_success));
        // After the join, the scanner starts the group detail with the id as a string extra. The
        // server's group list then holds 503 under role_1, which is what the contains check
        // matches.
        Intent detail = nextStarted();
        assertEquals(GroupDetailJoinActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("503", detail.getStringExtra("groupId"));
        assertTrue(api("v1/App/Group/getlist", "tok-lily-1001", "").contains("\"role_1\":[{\"type\":\"1\",\"id\":\"503\""));
    }

    @Test
    public void aFullGroupOrAnOldCodeIsRefused() throws Exception {
        // Lowering max_user to 4 on the third stored group makes the server refuse the join for
        // the group the code names as full.
        groupData().getJSONArray("groups").getJSONObject(2).put("max_user", 4);
        QRCodeActivity qr = scanner("tok-lily-1001");
        // The two scans differ only in starttime: this one must end in the full toast, and
        // starttime=1 below must end in the expired one.
        scan(qr, codeOf(server.baseUrl() + "h5/group?type=group&group_id=503&starttime=1755644400"));
        waitToast("the group is full");

        // A fresh scanner is launched for each scan, because the previous one may have finished.
        qr = scanner("tok-lily-1001");
        scan(qr, codeOf(server.baseUrl() + "h5/group?type=group&group_id=503&starttime=1"));
        waitToast("this group code has expired");
    }

    @Test
    public void userCardsAndLinksOpenTheirScreens() throws Exception {
        QRCodeActivity qr = scanner("tok-lily-1001");
        // A user card code opens the user detail screen. A link with dance_jump opens the web
        // screen. Any other text goes to the result screen as it is.
        scan(qr, codeOf(server.baseUrl() + "h5/card?type=user&id=1002"));
        Intent card = nextStarted();
        assertEquals(UserDetailActivity.class.getName(), card.getComponent().getClassName());

        qr = scanner("tok-lily-1001");
        scan(qr, codeOf(server.baseUrl() + "h5/event?dance_jump=1"));
        assertEquals(WebActivity.class.getName(), nextStarted().getComponent().getClassName());

        qr = scanner("tok-lily-1001");
        // The raw text contains '&', so this checks that the result screen shows it whole.
        scan(qr, codeOf("DANCE-SHOE-7&batch=12"));
        Intent result = nextStarted();
        assertEquals(QRCodeResultActivity.class.getName(), result.getComponent().getClassName());
        // Robolectric only records started intents, so the test launches the result screen from
        // the recorded intent to read what it shows.
        QRCodeResultActivity shown = launch(QRCodeResultActivity.class, result);
        assertEquals("DANCE-SHOE-7&batch=12", ((TextView) shown.findViewById(R.id.tv)).getText().toString());
    }

    @Test
    public void aPictureWithoutACodeIsReported() throws Exception {
        // An all-white 200x200 bitmap is written as a PNG to the cache. The album pick then
        // returns a readable picture that holds no code, and this must end in the scan-fail toast.
        Bitmap white = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        File file = new File(app.getCacheDir(), "white.png");
        try (OutputStream out = new FileOutputStream(file)) {
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        QRCodeActivity qr = scanner("tok-lily-1001");
        scan(qr, file);
        waitToast(qr.getString(R.string.scan_fail));
    }

    @Test
    public void aRefusedCameraOffersTheSettings() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        QRCodeActivity qr = scanner("tok-lily-1001");
        // The results are delivered by hand with the camera denied and storage granted. The camera
        // denial alone is enough for the scanner to show a dialog offering the settings.
        qr.onRequestPermissionsResult(11, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        assertTrue(texts(settings.getWindow().getDecorView()).contains(qr.getString(R.string.go_to_set)));
    }

    @Test
    public void scanATeachersInviteBindsTheStudent() throws Exception {
        // The invite code URL comes from the person-center API for account 1003, and account 1002
        // then scans it.
        String code = JSON.parseObject(api("v2/api/person-center/get-qr-code", "tok-wang-1003", "&action=invite_user"))
                .getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("qr_code");
        QRCodeActivity qr = scanner("tok-tom-1002");
        scan(qr, picture("invite.png", get(code)));
        // The scan leads to the result screen. The test then expects the bind toast, a started
        // main screen and the result screen finishing, and the server now stores 1002 with the
        // student role type.
        QRCodeResultActivity result = next(QRCodeResultActivity.class);
        waitToast("bound to Coach Wang");
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(result.isFinishing());
        assertEquals("student", server.store().userById(1002).getString("role_type"));
    }

    @Test
    public void asecondBindingOfTheSameKindAsksBeforeRebinding() throws Exception {
        // Account 1002 is signed in. The result screen is then launched straight from a bind link
        // through actionToView with an empty first text.
        start("tok-tom-1002");
        String link = server.baseUrl() + "dist/#/bind-friend?relation_id=1003&type=user&action=invite_user";
        QRCodeResultActivity result = launch(QRCodeResultActivity.class, QRCodeResultActivity.actionToView(app, "", link));
        // The wait also requires tv_sure, so it stops only on the confirmation dialog and not on
        // any other dialog that may be showing.
        waitFor("the re-bind question", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        waitToast("bound to Coach Wang");
        // Confirming rebinds the account: the second stored relation now points at 1003.
        assertEquals(1003, groupData().getJSONArray("relations").getJSONObject(1).getIntValue("relation_id"));
    }

    @Test
    public void aBindLinkWithADecimalIdGetsTheServersAnswer() throws Exception {
        start("tok-tom-1002");
        // The id is given as 1003.0. The test expects the server's not-found reply as the toast.
        String link = server.baseUrl() + "dist/#/bind-friend?relation_id=1003.0&type=user&action=invite_user";
        launch(QRCodeResultActivity.class, QRCodeResultActivity.actionToView(app, "", link));
        waitToast("no such user");
    }

    @Test
    public void myCodesInviteToBindToMe() throws Exception {
        // The tip's text changes once the code for account 1003 has arrived, and the wait is keyed
        // on that change.
        MyQRCodeActivity.start(start("tok-wang-1003"));
        MyQRCodeActivity codes = next(MyQRCodeActivity.class);
        TextView tip = codes.findViewById(R.id.tv_qrcode_tip);
        waitFor("the code", () -> tip.getText().toString().startsWith("扫一扫"));
        String code = JSON.parseObject(api("v2/api/person-center/get-qr-code", "tok-wang-1003", "&action=invite_user"))
                .getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("qr_code");
        File picture = picture("mine.png", get(code));
        assertEquals(server.baseUrl().replaceAll("/$", "") + "/dist/#/bind-friend?relation_id=1003&type=teacher&action=invite_user",
                cn.bingoogolapple.qrcode.zxing.QRCodeDecoder.syncDecodeQRCode(picture.getPath()));
    }

    @Test
    public void myCodesReportAFailedRequest() {
        // The server URL is changed after the main screen has started, so only the my-code request
        // is affected and the tip must switch to the failure text.
        MainActivity main = start("tok-wang-1003");
        com.mivara.dancelog.App.getInstance().setServerUrl("http://127.0.0.1:9/"); // the server can't be reached
        MyQRCodeActivity.start(main);
        MyQRCodeActivity codes = next(MyQRCodeActivity.class);
        TextView tip = codes.findViewById(R.id.tv_qrcode_tip);
        waitFor("the failure", () -> "获取二维码失败".equals(tip.getText().toString()));
    }
}
