/*
 * Drives each user-account flow end to end through real activities, going from the desktop and its
 * first-run prompt or menu to the result. Screens are chained by hand: open picks up the intent an
 * activity started and builds that activity, back replays the lifecycle of returning to a covered
 * screen, and result passes a finished child's result to its parent. Codes are read back from the
 * server's /stub/sms control endpoint. Stored state is checked through UserDAO and
 * PreferenceHelper. Because the server keeps users for the whole JVM, each test uses its own phone
 * number, so test order does not matter.
 */
package cn.tb.gov.xf.app;

import static cn.tb.gov.xf.app.FoundationTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import cn.tb.gov.xf.app.entity.UserBean;
import cn.tb.gov.xf.app.ui.DesktopActivity;
import cn.tb.gov.xf.app.ui.EditMessageActivity;
import cn.tb.gov.xf.app.ui.FindPswStep1Activity;
import cn.tb.gov.xf.app.ui.FindPswStep2Activity;
import cn.tb.gov.xf.app.ui.FindPswStep3Activity;
import cn.tb.gov.xf.app.ui.Login;
import cn.tb.gov.xf.app.ui.PersonalCenterActivity;
import cn.tb.gov.xf.app.ui.RegisterStep1Activity;
import cn.tb.gov.xf.app.ui.RegisterStep3Activity;

import com.tb.gov.xf.app.dao.UserDAO;

/**
 * The user-account jobs, each driven from the desktop against stubs/PortalServer.java. The server
 * keeps its users for the whole JVM, so every test registers its own phone number.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserJobsTest {

    /**
     * Once per class is enough, since ensureStarted keeps the server for the whole JVM.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.ensureStarted();
    }

    @Test
    public void registerFromTheFirstRunPromptLeadsToTheProfile() throws Exception {
        Activity desktop = desktop();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新用户注册有礼品相送哦!", shadowOf(prompt).getMessage().toString());
        // The positive button leads to the phone-number screen, which open(desktop) then picks up.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity step1 = register(open(desktop).get(), "13800000001", "pw1", "小王");
        assertEquals(RegisterStep1Activity.class, step1.getClass());
        // user() also asserts that exactly one user is stored after registering.
        assertEquals("13800000001", user().getPhone());
        assertEquals("pw1", user().getPsw());
        assertEquals("13800000001", PreferenceHelper.getPhone(step1));
        // Registration ends in a dialog; its positive button starts RegisterStep3Activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity step3 = open(step1).get();
        assertEquals(RegisterStep3Activity.class, step3.getClass());
        click(step3, R.id.btn);
        Activity edit = open(step3).get();
        assertEquals(EditMessageActivity.class, edit.getClass());
        // The profile fills its fields asynchronously, so the test waits for the nickname before
        // asserting.
        idleUntil(() -> text(edit, R.id.edit_name).equals("小王"));
        assertEquals("小王", text(edit, R.id.edit_name));
    }

    @Test
    public void logInFromTheMenuAndFillTheStoredUserNextTime() throws Exception {
        Activity desktop = desktop();
        // The negative button dismisses the prompt without starting anything, so the next started
        // activity comes from the menu.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ActivityController<Activity> login = menuUser(desktop);
        assertEquals(Login.class, login.get().getClass());
        // With no stored user the menu opens Login, and its phone field starts empty.
        assertEquals("", text(login.get(), R.id.txt_user));
        click(login.get(), R.id.txt_register);
        register(open(login.get()).get(), "13800000002", "pw2", "小李");
        back(login);
        // On resume Login fills both fields from the user that registration just stored.
        assertEquals("13800000002", text(login.get(), R.id.txt_user));
        assertEquals("pw2", text(login.get(), R.id.txt_psw));
        type(login.get(), R.id.txt_psw, "wrong");
        click(login.get(), R.id.btn_login);
        waitToast("手机号或密码错误");
        // A refused login must not start any activity.
        assertNull(shadowOf(login.get()).peekNextStartedActivity());
        type(login.get(), R.id.txt_psw, "pw2");
        click(login.get(), R.id.btn_login);
        Activity centre = open(login.get()).get();
        assertEquals(PersonalCenterActivity.class, centre.getClass());
        assertEquals("13800000002", PreferenceHelper.getPhone(centre));
        // logging out forgets the user: the menu opens Login again
        click(centre, R.id.btn);
        // Logout starts Login at once, and the menu also opens Login again because no user is
        // left.
        assertEquals(Login.class, open(centre).get().getClass());
        assertEquals(Login.class, menuUser(desktop).get().getClass());
    }

    @Test
    public void findThePasswordThenLogInWithTheNewOne() throws Exception {
        Activity desktop = desktop();
        ActivityController<Activity> login = menuUser(desktop);
        click(login.get(), R.id.txt_register);
        register(open(login.get()).get(), "13800000003", "old3", "小张");
        back(login);
        click(login.get(), R.id.txt_forget_psw);
        Activity find = open(login.get()).get();
        // This number receives a code, so sendCode returns it and it is typed before submitting.
        type(find, R.id.txt_code, sendCode(find, "13800000003"));
        click(find, R.id.btn_submit);
        Activity step2 = open(find).get();
        assertEquals(FindPswStep2Activity.class, step2.getClass());
        type(step2, R.id.edit_text1, "new3");
        type(step2, R.id.edit_text2, "new3");
        click(step2, R.id.btn_sure);
        Activity step3 = open(step2).get();
        assertEquals(FindPswStep3Activity.class, step3.getClass());
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        click(step3, R.id.btn_login);
        // The login button on the last step only finishes it, which returns to the Login screen
        // below.
        assertTrue(step3.isFinishing());
        back(login);
        // After the reset, Login shows the new password, which proves it was stored.
        assertEquals("new3", text(login.get(), R.id.txt_psw));
        click(login.get(), R.id.btn_login);
        assertEquals(PersonalCenterActivity.class, open(login.get()).get().getClass());
    }

    @Test
    public void changeThePasswordInThePersonalCentre() throws Exception {
        Activity desktop = registeredDesktop("13800000004", "old4");
        Activity centre = menuUser(desktop).get();
        click(centre, R.id.layout02);
        Activity edit = open(centre).get();
        type(edit, R.id.edit_text01, "bad");
        click(edit, R.id.btn_sure);
        // The original password is checked before the two new ones are compared, so a wrong old
        // password reports that first.
        assertEquals("原始密码不正确", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.edit_text01, "old4");
        type(edit, R.id.edit_text02, "new4");
        type(edit, R.id.edit_text03, "new5");
        click(edit, R.id.btn_sure);
        assertEquals("前后两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.edit_text03, "new4");
        click(edit, R.id.btn_sure);
        waitToast("修改成功");
        assertTrue(edit.isFinishing());
        // Success writes the new password both to the database and to the preferences.
        assertEquals("new4", user().getPsw());
        assertEquals("new4", PreferenceHelper.getPwd(edit));
    }

    @Test
    public void editTheProfileWithSexAndPhoto() throws Exception {
        Activity desktop = registeredDesktop("13800000005", "pw5");
        ActivityController<Activity> centre = menuUser(desktop);
        click(centre.get(), R.id.layout01);
        Activity edit = open(centre.get()).get();
        // Typing only after the loaded nickname appears keeps the async load from overwriting the
        // new values.
        idleUntil(() -> text(edit, R.id.edit_name).equals("昵称5"));
        type(edit, R.id.edit_name, "新名字");
        type(edit, R.id.edit_age, "30");
        type(edit, R.id.txt_job, "教师");
        click(edit, R.id.btn_sex);
        Activity sex = open(edit).get();
        click(sex, R.id.btn_woman);
        result(edit, sex);
        assertEquals("女", text(edit, R.id.btn_sex));
        click(edit, R.id.img_cerama);
        Activity photo = open(edit).get();
        click(photo, R.id.btn_take_photo);
        // The camera result is faked: a 24x24 solid red bitmap in the "data" extra, returned to
        // the photo screen as the reply to the intent it started.
        Bitmap shot = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.RED);
        shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", shot));
        result(edit, photo);
        click(edit, R.id.btn_sure);
        waitToast("修改成功");
        assertTrue(edit.isFinishing());
        back(centre);
        ImageView img = (ImageView) centre.get().findViewById(R.id.img_user);
        idleUntil(() -> text(centre.get(), R.id.txt_user).equals("新名字") && img.getDrawable() != null);
        assertEquals("新名字", text(centre.get(), R.id.txt_user));
        // Pixel (12,12) is the centre of the image; the loose thresholds allow for any scaling or
        // compression of the saved photo while still telling red from other colours.
        int pixel = ((BitmapDrawable) img.getDrawable()).getBitmap().getPixel(12, 12);
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60);
        click(centre.get(), R.id.layout01);
        Activity again = open(centre.get()).get();
        // Reopening the editor shows the age, sex and job that were saved, not just the values the
        // screen happened to keep.
        idleUntil(() -> text(again, R.id.edit_age).equals("30"));
        assertEquals("女", text(again, R.id.btn_sex));
        assertEquals("教师", text(again, R.id.txt_job));
    }

    @Test
    public void theSexScreenReturnsItsThirdChoice() throws Exception {
        Activity desktop = registeredDesktop("13800000009", "pw9");
        Activity centre = menuUser(desktop).get();
        click(centre, R.id.layout01);
        Activity edit = open(centre).get();
        click(edit, R.id.btn_sex);
        Activity sex = open(edit).get();
        click(sex, R.id.btn_bm);
        result(edit, sex);
        // btn_bm is the third button after btn_woman; its label comes back as the sex text.
        assertEquals("保密", text(edit, R.id.btn_sex));
    }

    @Test
    public void personalCentreShowsTheUserAndLogsOut() throws Exception {
        Activity desktop = registeredDesktop("13800000006", "pw6");
        Activity centre = menuUser(desktop).get();
        assertEquals(PersonalCenterActivity.class, centre.getClass());
        idleUntil(() -> text(centre, R.id.txt_user).equals("昵称6"));
        assertEquals("昵称6", text(centre, R.id.txt_user));
        click(centre, R.id.btn);
        assertEquals(Login.class, open(centre).get().getClass());
        // Logging out deletes the stored user, so the DAO list is empty.
        assertEquals(0, new UserDAO(centre).GetList().size());
        assertEquals(Login.class, menuUser(desktop).get().getClass());
    }

    @Test
    public void emptyAndBadPhoneNumbersAreRefused() throws Exception {
        Activity desktop = desktop();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity find = open(desktop).get();
        click(find, R.id.btn_get_code);
        // An empty number is checked first; a 5-digit one fails the format check. Neither starts
        // an activity.
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(find, R.id.txt_pbone, "12345");
        click(find, R.id.btn_get_code);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(find).peekNextStartedActivity());
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        Activity desktop = desktop();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity find = open(desktop).get();
        String code = sendCode(find, "13800000007");
        // Picks a six-digit code that can never equal the real one: 111111 when the real code is
        // 000000, otherwise 000000.
        type(find, R.id.txt_code, code.equals("000000") ? "111111" : "000000");
        click(find, R.id.btn_submit);
        waitToast("验证码错误");
        assertNull(shadowOf(find).peekNextStartedActivity());
    }

    @Test
    public void aPhoneAlreadyRegisteredIsRefused() throws Exception {
        Activity desktop = desktop();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ActivityController<Activity> login = menuUser(desktop);
        // a number outside China Mobile registers without a code
        click(login.get(), R.id.txt_register);
        // The first registration succeeds; the second, with the same number, gets a refusal toast
        // from the server.
        register(open(login.get()).get(), "13000000008", "pw8", "小赵");
        back(login);
        click(login.get(), R.id.txt_register);
        Activity step1 = register(open(login.get()).get(), "13000000008", "pw9", "小钱");
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        // The refused registration leaves RegisterStep1Activity in place and starts nothing.
        assertNull(shadowOf(step1).peekNextStartedActivity());
    }

    // ---- helpers ----

    private static Activity desktop() throws Exception {
        Activity desktop = Robolectric.buildActivity(DesktopActivity.class).setup().get();
        // Idling the main looper lets the first-run prompt appear, so callers can read
        // ShadowAlertDialog at once.
        shadowOf(Looper.getMainLooper()).idle();
        return desktop;
    }

    /** A desktop whose user registered through the first-run prompt (nickname 昵称 + last digit). */
    private static Activity registeredDesktop(String phone, String pwd) throws Exception {
        Activity desktop = desktop();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // For example, 13800000005 gets the nickname 昵称5, which the profile tests wait for.
        register(open(desktop).get(), phone, pwd, "昵称" + phone.charAt(phone.length() - 1));
        return desktop;
    }

    /** The menu's group 3 child 1 (personal centre or log in); the activity it opens. */
    private static ActivityController<Activity> menuUser(Activity desktop) throws Exception {
        ExpandableListView list = (ExpandableListView) desktop.findViewById(R.id.desktop_list);
        // The child is given as group 3, child 1, converted to a flat list position, and clicked
        // with no view and id 0.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(3, 1)), 0);
        return open(desktop);
    }

    /**
     * On FindPswStep1Activity (register): the phone, the code the SMS gateway got (when the number
     * gets one), then the password and nickname on RegisterStep1Activity; returns that activity.
     */
    private static Activity register(Activity find, String phone, String pwd, String nick) throws Exception {
        // A null code means the app already moved on to RegisterStep1Activity without one, so open
        // below picks up that intent directly.
        String code = sendCode(find, phone);
        if (code != null) {
            type(find, R.id.txt_code, code);
            click(find, R.id.btn_submit);
        }
        Activity step1 = open(find).get();
        type(step1, R.id.txt_psw, pwd);
        type(step1, R.id.txt_nick, nick);
        click(step1, R.id.btn_register);
        // The progress dialog is captured right after the click; waiting until it closes means the
        // registration request has finished.
        Dialog progress = ShadowDialog.getLatestDialog();
        idleUntil(() -> !progress.isShowing());
        return step1;
    }

    /**
     * Types the phone and asks for a code; the code the SMS gateway stand-in got, or null when
     * the app went on without one.
     */
    private static String sendCode(Activity find, String phone) throws Exception {
        type(find, R.id.txt_pbone, phone);
        // Clearing toasts keeps an old success toast from ending the wait before this request
        // answers.
        ShadowToast.reset();
        click(find, R.id.btn_get_code);
        // The wait ends either when the screen moves on (no code needed) or when the success toast
        // appears (a code was sent).
        idleUntil(() -> shadowOf(find).peekNextStartedActivity() != null
                || "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        return shadowOf(find).peekNextStartedActivity() != null ? null : code(phone);
    }

    /** The last code the SMS gateway stand-in sent to the phone. */
    private static String code(String phone) throws Exception {
        String found = null;
        // The last matching line wins, so a repeated request uses the newest code. The trailing
        // space keeps 13800000001 from matching 138000000010.
        for (String line : StubServer.get("/stub/sms").split("\n")) {
            if (line.startsWith(phone + " ")) {
                // Trailing non-digits are stripped, then everything up to the last non-digit,
                // which leaves the final run of digits; for example, "13800000001 123456." yields
                // 123456.
                found = line.replaceAll("\\D+$", "").replaceAll(".*\\D", "");
            }
        }
        assertNotNull("no message to " + phone, found);
        return found;
    }

    /** Waits for the activity that `from` starts and runs it up to resumed. */
    @SuppressWarnings("unchecked")
    private static ActivityController<Activity> open(Activity from) throws Exception {
        // getNextStartedActivity consumes the intent, so the next open on the same activity waits
        // for a newer start.
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        Class<Activity> c = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup();
    }

    /** The user comes back to the activity (it was covered by the ones it started). */
    private static void back(ActivityController<Activity> c) throws Exception {
        // This replays the lifecycle of returning to a covered screen, so onRestart and onResume
        // reload their data; idling then runs any posted work.
        c.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the child's result to the parent that started it for a result. */
    private static void result(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        // The child's own intent is passed as the request so Robolectric can match it to the
        // request code the parent used.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    private static UserBean user() {
        List<UserBean> list = new UserDAO(BaseApplication.mApplication).GetList();
        // The lookup fails unless exactly one user is stored.
        assertEquals(1, list.size());
        return list.get(0);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void waitToast(String text) throws Exception {
        // If the wait ends without a match, the assert reports the toast that was actually shown.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
