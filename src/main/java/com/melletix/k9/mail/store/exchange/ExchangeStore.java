package com.melletix.k9.mail.store.exchange;

import android.text.TextUtils;
import android.util.Log;

import com.melletix.k9.mail.ConnectionSecurity;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.K9MailLib;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.SafeOkHttpClient;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.helper.UrlEncodingHelper;
import com.melletix.k9.mail.store.RemoteStore;
import com.melletix.k9.mail.store.StoreConfig;
import com.melletix.k9.mail.store.exchange.model.ExAttachment;
import com.melletix.k9.mail.store.exchange.model.ExFolder;
import com.melletix.k9.mail.store.exchange.request.DeleteMessageRequest;
import com.melletix.k9.mail.store.exchange.request.FetchMessageRequest;
import com.melletix.k9.mail.store.exchange.request.ForwardMessageRequest;
import com.melletix.k9.mail.store.exchange.request.GetFolderRequest;
import com.melletix.k9.mail.store.exchange.request.GetParentFolderRequest;
import com.melletix.k9.mail.store.exchange.request.MarkMessagesReadOrFlaggedRequest;
import com.melletix.k9.mail.store.exchange.request.MoveOrCopyMessagesRequest;
import com.melletix.k9.mail.store.exchange.request.ReplyMessageRequest;
import com.melletix.k9.mail.store.exchange.request.SearchMessageRequest;
import com.melletix.k9.mail.store.exchange.request.SendMessageRequest;
import com.melletix.k9.mail.store.webdav.CookiesManager;
import com.melletix.k9.mail.store.webdav.PersistentCookieStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ExchangeStore extends RemoteStore {

    private Gson mGson;
    private final ExchangeHttpClient.ExchangeHttpClientFactory mHttpClientFactory;
    private ExchangeHttpClient mHttpClient = null;
    private String mUrl;
    private String mUsername;
    private String mPassword;
    private String mToken;
    private String mHost;
    private int mPort;
    private ConnectionSecurity mConnectionSecurity;
    private Folder mSendFolder = null;
    private Map<String, ExchangeFolder> mFolderList = new HashMap<String, ExchangeFolder>();
    private List<ExFolder> exFolderList = new ArrayList<ExFolder>();

    public ExchangeStore(StoreConfig storeConfig, ExchangeHttpClient.ExchangeHttpClientFactory httpClientFactory)
            throws MessagingException {
        super(storeConfig, null);

        mGson = new Gson();
        mHttpClientFactory = httpClientFactory;
        ExchangeStoreSettings settings;
        try {
            settings = decodeUri(storeConfig.getStoreUri());
        } catch (IllegalArgumentException e) {
            throw new MessagingException("Error while decoding store URI", e);
        }

        mHost = settings.host;
        mPort = settings.port;
        mConnectionSecurity = settings.connectionSecurity;
        mUsername = settings.username;
        mPassword = settings.password;
        mUrl = getRoot();
    }

    public static ExchangeStoreSettings decodeUri(String storeUri) {
        ConnectionSecurity connectionSecurity;

        URI uri = null;
        try {
            uri = new URI(storeUri);
        } catch (URISyntaxException use) {
            throw new IllegalArgumentException("Invalid Exchange URI", use);
        }

        String scheme = uri.getScheme();
        if (scheme.equals("exchange")) {
            connectionSecurity = ConnectionSecurity.NONE;
        } else if (scheme.startsWith("exchange+")) {
            connectionSecurity = ConnectionSecurity.SSL_TLS_REQUIRED;
        } else {
            throw new IllegalArgumentException("Unsupported protocol (" + scheme + ")");
        }

        String host = uri.getHost();
        int port = uri.getPort();
        String userName;
        String password = null;
        String userInfo = uri.getUserInfo();
        if (userInfo != null) {
            String[] userInfoParts = userInfo.split(":");
            userName = UrlEncodingHelper.decodeUtf8(userInfoParts[0]);
            if (userInfoParts.length > 1) {
                password = UrlEncodingHelper.decodeUtf8(userInfoParts[1]);
            }
        } else {
            userName = null;
        }

        return new ExchangeStoreSettings(
                host, port, connectionSecurity, null, userName, password, null);
    }

    public static String createUri(ServerSettings server) {
        String username;
        String password;
        String scheme;

        username = UrlEncodingHelper.encodeUtf8(server.username);
        password = server.password;
        if (password != null) {
            password = UrlEncodingHelper.encodeUtf8(password);
        } else {
            password = "";
        }

        switch (server.connectionSecurity) {
            case SSL_TLS_REQUIRED:
                scheme = "exchange+ssl+";
                break;

            case NONE:
            default:
                scheme = "exchange";
                break;
        }

        String userInfo = String.format("%s:%s", username, password);
        URI uri;
        try {
            uri = new URI(scheme, userInfo, server.host, server.port, null, null, null);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("Can't create Exchange URI", e);
        }
        return uri.toString();
    }
    
    //protocol + host + port
    private String getRoot() {
        String protocol = "http";
        if (mConnectionSecurity == ConnectionSecurity.SSL_TLS_REQUIRED) {
            protocol = "https";
        }

        return protocol + "://" + mHost + ":" + mPort + "/";
    }

    public String getUrl() {
        return mUrl;
    }

    public ExchangeHttpClient getHttpClient() throws MessagingException {
        if (mHttpClient == null) {
            OkHttpClient.Builder builder = SafeOkHttpClient.getOkHttpClientBuilder(K9MailLib.getContext());
            builder.followRedirects(false);

            PersistentCookieStore cookieStore = new PersistentCookieStore(K9MailLib.getContext());
            CookiesManager cookieManager = new CookiesManager(cookieStore);
            builder.cookieJar(cookieManager);
            builder.addInterceptor(new TokenInterceptor(this));
            mHttpClient = mHttpClientFactory.create(builder);
        }
        return mHttpClient;
    }

    @Override
    public ExchangeFolder getFolder(String name) {
        ExchangeFolder folder = mFolderList.get(name);
        if (folder == null) {
            folder = new ExchangeFolder(this, name);
            folder.setFolderUrl(mUrl);
            mFolderList.put(name, folder);
        }
        return folder;
    }

    @Override
    public List<? extends Folder> getPersonalNamespaces(boolean forceListAll) throws MessagingException {
        List<ExchangeFolder> folders = new LinkedList<ExchangeFolder>();
        getHttpClient();

        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "{}");
        String response = sendRequest(mUrl + "API/Email/getFolderTree", "POST", body, null, true);
        Type collectionType = new TypeToken<List<ExFolder>>(){}.getType();
        List<ExFolder> list = mGson.fromJson(response, collectionType);
        exFolderList.clear();
        getChildrenFolder(list);
        list.addAll(exFolderList);
        for (ExFolder exFolder : list) {
            String folderName = exFolder.getDisplayName();
            // display name, delimiter, then "@" and the server folder id
            folderName = folderName + "\u0005@" + exFolder.getFolderId();
            switch (exFolder.getDisplayName().toLowerCase()) {
                case "inbox": {
                    mStoreConfig.setAutoExpandFolderName(folderName);
                    mStoreConfig.setInboxFolderName(folderName);
                    break;
                }
                case "drafts": {
                    mStoreConfig.setDraftsFolderName(folderName);
                    break;
                }
                case "trash": {
                    mStoreConfig.setTrashFolderName(folderName);
                    break;
                }
                case "junk e-mail": {
                    mStoreConfig.setSpamFolderName(folderName);
                    break;
                }
                case "sent items": {
                    mStoreConfig.setSentFolderName(folderName);
                    break;
                }
            }

            ExchangeFolder folder = getFolder(folderName);
            folder.setParentId(exFolder.getParentFolderId());
            folder.setFolderId(exFolder.getFolderId());
            folders.add(folder);
        }

        return folders;
    }

    @Override
    public void checkSettings() throws MessagingException {
        authenticate();
    }

    public boolean authenticate() throws MessagingException {
        try {
            // form values must be encoded so that '&', '+' or '=' in credentials survive
            String username = mUsername != null ? UrlEncodingHelper.encodeUtf8(mUsername) : null;
            String password = mPassword != null ? UrlEncodingHelper.encodeUtf8(mPassword) : null;
            Request.Builder builder = new Request.Builder()
                    .url(mUrl + "token")
                    .post(RequestBody.create(MediaType.parse("text/plain"), String.format("grant_type=password&username=%s&password=%s", username, password)));
            Response response = getHttpClient().executeOverride(builder);
            int code = response.code();
            if (code < 200 || code >= 300) {
                throw new MessagingException("Error with code " + response.code() + " during request processing: " + response.message());
            }
            String responseStr = response.body().string();
            JSONObject jsonObj = new JSONObject(responseStr);
            mToken = jsonObj.getString("access_token");
        } catch (IOException | JSONException e) {
            Log.e("k9", "Error during authentication: " + e + "\nStack: " + ExchangeUtils.processException(e));
            throw new MessagingException("Error during authentication", e);
        }
        return true;
    }

    public String getToken() {
        return mToken;
    }

    public final String sendRequest(String url, String method, RequestBody body, Map<String, String> headers, boolean authenticate) throws MessagingException {
        if (url == null || method == null) {
            return null;
        }

        final ExchangeHttpClient httpClient = getHttpClient();
        try {
            Request.Builder builder = new Request.Builder();
            builder.url(url);

            if (body != null) {
                builder.method(method, body);
            }

            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }

            if (!TextUtils.isEmpty(getToken()) || (authenticate && authenticate())) {
                Response response = httpClient.executeOverride(builder);
                int code = response.code();
                if (code == 200) {
                    return response.body().string();
                } else if (code == 401) {
                    // Token rejected: authenticate again and retry once
                    if (!authenticate)
                        throw new MessagingException("Invalid token for authentication.");
                    if (authenticate()) {
                        return sendRequest(url, method, body, headers, false);
                    } else {
                        throw new MessagingException("Invalid username or password for Basic authentication.");
                    }
                } else {
                    throw new IOException("Error with code " + code + " during request processing: " + response.message());
                }
            } else {
                throw new MessagingException("Unable to authenticate in sendRequest().");
            }
        } catch (UnsupportedEncodingException uee) {
            Log.e("k9", "UnsupportedEncodingException: " + uee + "\nTrace: " + ExchangeUtils.processException(uee));
            throw new MessagingException("UnsupportedEncodingException", uee);
        } catch (IOException ioe) {
            Log.e("k9", "IOException: " + ioe + "\nTrace: " + ExchangeUtils.processException(ioe));
            throw new MessagingException("IOException", ioe);
        }
    }

    @Override
    public boolean isMoveCapable() {
        return true;
    }

    @Override
    public boolean isCopyCapable() {
        return true;
    }

    @Override
    public void sendMessages(List<? extends Message> messages) throws MessagingException {
        ExchangeFolder draftsFolder = getFolder(mStoreConfig.getDraftsFolderName());
        try {
            draftsFolder.open(Folder.OPEN_MODE_RW);
            List<? extends Message> uids = draftsFolder.appendExchangeMessages(messages);
            Folder sentFolder = getSendSpoolFolder();
            draftsFolder.moveMessages(uids, sentFolder);
        } finally {
            if (draftsFolder != null) {
                draftsFolder.close();
            }
        }
    }

    public RequestBody getSearchMessagesBody(SearchMessageRequest request) {
        return RequestBody.create(MediaType.parse("application/json"), mGson.toJson(request));
    }

    public RequestBody getMoveOrCopyMessagesBody(String[] ids, String folderId) {
        MoveOrCopyMessagesRequest request = new MoveOrCopyMessagesRequest();
        request.setItemIds(ids);
        request.setFolderId(folderId);
        return RequestBody.create(MediaType.parse("application/json"), mGson.toJson(request));
    }

    public RequestBody getMarkMessagesFlaggedBody(String[] ids, boolean value) {
        MarkMessagesReadOrFlaggedRequest request = new MarkMessagesReadOrFlaggedRequest();
        request.setItemIds(ids);
        request.setFlag(value ? 1 : 0);
        return RequestBody.create(MediaType.parse("application/json"), mGson.toJson(request));
    }

    public RequestBody getMarkMessagesReadBody(String[] ids, boolean value) {
        MarkMessagesReadOrFlaggedRequest request = new MarkMessagesReadOrFlaggedRequest();
        request.setItemIds(ids);
        request.setIsRead(value ? 1 : 0);
        return RequestBody.create(MediaType.parse("application/json"), mGson.toJson(request));
    }

    public RequestBody getFetchMessageBody(String id) {
        FetchMessageRequest request = new FetchMessageRequest();
        request.setItemId(id);
        return RequestBody.create(MediaType.parse("application/json"), mGson.toJson(request));
    }

    public RequestBody getFolderBody(String id) {
        GetFolderRequest request = new GetFolderRequest();
        request.setFolderId(id);
        return RequestBody.create(MediaType.parse("application/json"), mGson.toJson(request));
    }

    public RequestBody getParentFolderBody(String parentId) {
        GetParentFolderRequest request = new GetParentFolderRequest();
        request.setParentFolderId(parentId);
        return RequestBody.create(MediaType.parse("application/json"), mGson.toJson(request));
    }

    public Folder getSendSpoolFolder() throws MessagingException {
        if (null == mSendFolder) {
            mSendFolder = getFolder(mStoreConfig.getSentFolderName());
        }
        return mSendFolder;
    }

    public RequestBody getForwardMailBody(String id, String contentText, String toAddresses, String ccAddresses, String bccAddresses) {
        ForwardMessageRequest request = new ForwardMessageRequest();
        request.setItemId(id);
        request.setBody(contentText);
        request.setToRecipients(toAddresses);
        request.setCcRecipients(ccAddresses);
        request.setBccRecipients(bccAddresses);
        return RequestBody.create(MediaType.parse("application/json"), mGson.toJson(request));
    }

    public RequestBody getReplyMailBody(String id, String contentText, boolean replyAll) {
        ReplyMessageRequest request = new ReplyMessageRequest();
        request.setItemId(id);
        request.setBody(contentText);
        request.setReplyAll(replyAll ? 1 : 0);
        return RequestBody.create(MediaType.parse("application/json"), mGson.toJson(request));
    }

    public RequestBody getSendMessageBody(String subject, String body, List<ExAttachment> attachments, String toRecipients, String ccRecipients, String bccRecipients) {
        SendMessageRequest request = new SendMessageRequest();
        request.setSubject(subject);
        request.setBody(body);
        request.setHasAttachments(attachments != null && attachments.size() > 0 ? 1 : 0);
        request.setAttachments(attachments);
        request.setToRecipients(toRecipients);
        request.setCcRecipients(ccRecipients);
        request.setBccRecipients(bccRecipients);
        return RequestBody.create(MediaType.parse("application/json"), mGson.toJson(request));
    }

    public RequestBody getDeleteMessageBody(String[] ids) {
        DeleteMessageRequest request = new DeleteMessageRequest();
        request.setItemIds(ids);
        return RequestBody.create(MediaType.parse("application/json"), mGson.toJson(request));
    }

    public void getChildrenFolder(List<ExFolder> list) {
        for (ExFolder folder : list) {
            if (folder.getChildFolderCount() > 0) {
                RequestBody requestBody = getParentFolderBody(folder.getFolderId());
                try {
                    String response = sendRequest(mUrl + "API/Email/getFolderTree", "POST", requestBody, null, true);
                    Type collectionType = new TypeToken<List<ExFolder>>(){}.getType();
                    List<ExFolder> exFolderDTOList = mGson.fromJson(response, collectionType);
                    exFolderList.addAll(exFolderDTOList);
                    getChildrenFolder(exFolderDTOList);
                } catch (MessagingException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
