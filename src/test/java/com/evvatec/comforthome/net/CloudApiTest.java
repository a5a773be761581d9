package com.evvatec.comforthome.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvatec.comforthome.api.ApplianceCommandApi;
import com.evvatec.comforthome.api.DeviceGetApi;
import com.evvatec.comforthome.api.DeviceUserSaveApi;
import com.evvatec.comforthome.api.LoginApi;
import com.evvatec.comforthome.api.LoginIdApi;
import com.evvatec.comforthome.api.PortraitUploadApi;
import com.evvatec.comforthome.api.UserInfoGetApi;
import com.evvatec.comforthome.bean.ApiResult;
import com.evvatec.comforthome.bean.BaseResponse;
import com.evvatec.comforthome.bean.BaseResponse2;
import com.evvatec.comforthome.bean.DeviceCMDResponse;
import com.evvatec.comforthome.bean.DeviceDistinguishRequest;
import com.evvatec.comforthome.bean.DeviceGetResponse;
import com.evvatec.comforthome.bean.LoginUserResponse;
import com.evvatec.comforthome.bean.SaveDeviceInfoBean;
import com.evvatec.comforthome.bean.UploadPortraitResponse;
import com.evvatec.comforthome.bean.UserInfoBean;
import com.evvatec.comforthome.config.AppConfig;
import com.evvatec.comforthome.stub.CloudServer;
import com.evvatec.comforthome.util.CryptoUtil;
import com.evvatec.comforthome.util.SignUtil;
import com.evvatec.comforthome.util.WifiUtils;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's own Api classes against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
public class CloudApiTest {

    private static final String EMAIL = "anna@example.com";
    private CloudServer cloud;

    @Before
    public void startCloud() {
        cloud = CloudServer.start();
        CloudServer.createUser(EMAIL, "abc12345", true);
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    /** A form as the screens build it: fields plus sign over path, sorted fields and API key. */
    private static Map<String, String> signed(String path, String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put(keyValues[i], keyValues[i + 1]);
        map.put("sign", WifiUtils.buildSignedQuery(map, path));
        return map;
    }

    private static BaseResponse2<LoginUserResponse> login(String password) {
        String loginId = LoginIdApi.gson().loginByIdForm(signed("/v1/user/login/id/get", "appId", AppConfig.getAppId(),
                "clientType", "1", "src", "39", "stamp", "20260101000000", "loginAccount", EMAIL))
                .toBlocking().single().getResult().getLoginId();
        String digest = SignUtil.encryptPassword(loginId + SignUtil.sign(password) + AppConfig.getApiKey());
        return LoginApi.gson().login(signed("/v1/user/login/new", "appId", AppConfig.getAppId(), "clientType", "1",
                "src", "39", "stamp", "20260101000000", "loginAccount", EMAIL, "password", digest, "pushType", "4",
                "language", "en", "encryptVersion", "1")).toBlocking().single();
    }

    /** Signed form calls: login id, then login; the session secrets arrive encrypted under the API key. */
    @Test
    public void signedFormLoginOpensASession() {
        BaseResponse2<LoginUserResponse> reply = login("abc12345");
        assertTrue(reply.getMessage(), reply.isSuccessful());
        LoginUserResponse user = reply.getData();
        assertEquals(EMAIL, user.getEmail());
        String key = CryptoUtil.getKey(AppConfig.getApiKey());
        String token = CryptoUtil.decrypt(user.getAccessToken(), key, CryptoUtil.getIv(AppConfig.getApiKey()));
        assertEquals(32, token.length());
        assertFalse(user.getAccessToken().contains(token));
    }

    /** Codes the screens branch on reach the caller: wrong password, not activated, bad signature. */
    @Test
    public void errorCodesReachTheCaller() {
        assertEquals("3105", login("wrong1234").getStatusCode());

        CloudServer.createUser("ben@example.com", "abc12345", false);
        Map<String, String> form = signed("/v1/user/login/id/get", "appId", "x", "clientType", "1", "src", "39",
                "stamp", "20260101000000", "loginAccount", "ben@example.com");
        assertEquals("0", LoginIdApi.gson().loginByIdForm(form).toBlocking().single().getErrorCode());
        form.put("loginAccount", EMAIL);
        assertEquals("1004", LoginIdApi.gson().loginByIdForm(form).toBlocking().single().getErrorCode());
    }

    /** JSON bodies: a device record is saved once ("4009" the second time) and listed for its owner. */
    @Test
    public void jsonBodyDeviceRecords() {
        String userId = login("abc12345").getData().getUserId();
        CloudServer.addAppliance(EMAIL, "42", "Living room AC", "0xAC", "00000000012345678000000");
        SaveDeviceInfoBean record = new SaveDeviceInfoBean();
        record.setUserId(userId);
        record.setApplianceId("42");
        record.setDeviceBrand(CloudServer.BRAND);
        record.setSn("00000000012345678000000");
        record.setDeviceType("AC");
        record.setDeviceModel("AC-101");
        assertEquals("0", DeviceUserSaveApi.gson().saveDeviceUser(record).toBlocking().single().getStatusCode());
        assertEquals("4009", DeviceUserSaveApi.gson().saveDeviceUser(record).toBlocking().single().getStatusCode());

        DeviceDistinguishRequest request = new DeviceDistinguishRequest();
        request.setUserId(userId);
        request.setDeviceBrand(CloudServer.BRAND);
        BaseResponse<DeviceGetResponse> devices = DeviceGetApi.gson().getDevice(request).toBlocking().single();
        assertTrue(devices.isSuccessful());
        List<DeviceGetResponse.UserDeviceInfoListBean> list = devices.getData().getUserDeviceInfoList();
        assertEquals(1, list.size());
        assertEquals("AC-101", list.get(0).getDeviceModel());
    }

    /** The portrait goes up as signed multipart parts and comes back as the profile picture. */
    @Test
    public void multipartPortraitUpload() throws Exception {
        String session = login("abc12345").getData().getSessionId();
        byte[] image = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, 4};
        String pic = Base64.getEncoder().encodeToString(image);
        String sign = RequestSigner.newBuilder().setSource("39").setSuffix(AppConfig.getApiKey())
                .setPrefix("/v1/user/profile/pic/upload").setSessionId(session).setStamp("20260101000000")
                .addParam("pic", pic).addParam("picCode", "2").addParam("language", "en").sign();
        MediaType part = MediaType.parse("form-data");
        ApiResult<UploadPortraitResponse> reply = PortraitUploadApi.gson().uploadPortrait(RequestBody.create(part, "39"),
                RequestBody.create(part, session), RequestBody.create(part, "en"), RequestBody.create(part, "20260101000000"),
                RequestBody.create(part, "2"), RequestBody.create(part, sign), RequestBody.create(part, pic))
                .toBlocking().single();
        assertTrue(reply.getMsg(), reply.isSuccess());
        assertArrayEquals(image, CloudServer.portrait(EMAIL));

        String infoSign = SignUtil.sign("/v1/user/info/get" + "language=en&sessionId=" + session + "&src=39&stamp=1"
                + AppConfig.getApiKey());
        BaseResponse2<UserInfoBean> info = UserInfoGetApi.gson().getUserInfo("39", session, "1", "en", infoSign)
                .toBlocking().single();
        assertEquals(reply.getResult().getProfilePicUrl(), info.getData().getProfilePicUrl());
    }

    /**
     * Session crypto as the plugin page uses it: the command reply decrypts with the token and
     * random value (each decrypted under the API key), and its body is the order sent.
     */
    @Test
    public void commandReplyDecryptsWithTheSessionSecrets() {
        LoginUserResponse user = login("abc12345").getData();
        CloudServer.addAppliance(EMAIL, "42", "Living room AC", "0xAC", "00000000012345678000000");
        String sign = SignUtil.sign("/v1/appliance/transparent/send/order/no/sign" + "applianceId=42&funId=1&language=en"
                + "&order=170,3,250&sessionId=" + user.getSessionId() + "&src=39&stamp=1" + AppConfig.getApiKey());
        DeviceCMDResponse reply = ApplianceCommandApi.gson().sendApplianceCommand("39", user.getSessionId(), "1", "42",
                "1", "170,3,250", "en", sign).toBlocking().single();
        assertEquals(reply.getMsg(), "0", reply.getErrorCode());

        String key = AppConfig.getApiKey();
        String aesKey = CryptoUtil.aesCrypt(user.getRandomData(), CryptoUtil.deriveIv(key), CryptoUtil.deriveKey(key));
        String aesIv = CryptoUtil.aesCrypt(user.getAccessToken(), CryptoUtil.deriveIv(key), CryptoUtil.deriveKey(key));
        String[] frame = CryptoUtil.aesCrypt(reply.getResult().getReply(), aesIv, aesKey).split(",");
        assertEquals(40 + 3 + 16, frame.length);
        assertEquals("170,3,250", String.join(",", frame[40], frame[41], frame[42]));
    }
}
