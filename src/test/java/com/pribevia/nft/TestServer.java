package com.pribevia.nft;

import com.pribevia.nft.api.ApiResult;
import com.pribevia.nft.api.ApiService;
import com.pribevia.nft.entity.CertEntity;
import com.pribevia.nft.entity.MineEntity;
import com.pribevia.nft.entity.UserEntity;
import com.pribevia.nft.prefs.UserPrefs;

import stubserver.ApiStubServer;

/** Starts the API stand-in once per test sandbox and points the app's API and upload settings at it. */
public final class TestServer {
    private static ApiStubServer server;

    public static synchronized ApiStubServer get() throws Exception {
        if (server == null) {
            server = ApiStubServer.start(0);
            System.setProperty("api.base.url", server.url());
            System.setProperty("upload.host", server.url().replace("http://", ""));
        }
        return server;
    }

    /** Logs in through the app's own ApiService (one-tap token, so the same phone may log in again at once), and stores the session as the login screen does. */
    public static MineEntity login(String phone) throws Exception {
        ApiService api = ApiService.holder.getApi();
        ApiResult<MineEntity> result = api.phoneLoginWithUVerify(get().issueUVerifyToken(phone), "").blockingFirst();
        UserPrefs.getInstance().setSessionKey(result.getData().getSession_key());
        UserEntity.CREATOR.setInstance(result.getData().getMe());
        return result.getData();
    }

    /** A new user of this phone, logged in and real-name checked (cert level 2): the server's check, then its review time passing. */
    public static MineEntity loginCertified(String phone) throws Exception {
        MineEntity mine = login(phone);
        ApiService api = ApiService.holder.getApi();
        CertEntity cert = api.detectAuthWithCard("赵六", "22" + phone.substring(2) + "0000", "0").blockingFirst().getData();
        api.getDetectInfo(cert.getOrderNo(), cert.getNonce(), "").blockingFirst();
        get().advanceClock(600);
        get().advanceClock(-600); // the review has passed; the clock is put back for the tests that read dates
        UserEntity.CREATOR.setInstance(api.getMe().blockingFirst().getData().getMe());
        return mine;
    }

    private TestServer() {
    }
}
