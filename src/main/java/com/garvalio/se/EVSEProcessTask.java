/*
 * Wraps a native audio-processing engine addressed through nativeHandle. Near-end audio, far-end
 * audio and processed output pass through direct ByteBuffers that are registered with native code
 * and regrown on demand. Construction goes ahead only when an app id and secret key are found in
 * the application meta-data. It then creates the native object, registers 3200-byte input and
 * output buffers, passes the device and package identity, checks a license file and starts
 * listening for connectivity changes. Native code reports back through onGetProcessError and
 * onGetOauthSuccess, which forward to the EVSEProcessListener, and network changes reach the
 * engine through onNetChange. release unregisters the receiver and frees the native object.
 */
package com.garvalio.se;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class EVSEProcessTask implements NetworkChangeReceiver.NetChangeListener {
    static {
        // Runs when the class is first loaded, so the native methods are bound before any instance
        // exists.
        System.loadLibrary("garvalio_single_rn");
    }

    /**
     * Stays 0 unless initProcessTask runs; every native call passes this value back.
     */
    private long nativeHandle; // for storage native object
    public NetworkChangeReceiver netChangeReceiver;

    private EVSEProcessListener processListener = null;
    /**
     * Static so that NetworkChangeReceiver can copy it in its field initializer.
     */
    public static NetworkChangeReceiver.NetChangeListener netChangeListener; // 用于接受监听回调

    private ByteBuffer inBuffer;
    private ByteBuffer farendBuffer;
    private ByteBuffer outBuffer;
    private byte[] outArray;
    private boolean receiverRegistered = false;
    private Context receiverContext;

    private String appId;
    private String secretKey;
    private String uuid;
    protected EVSEProcessTask(Context context) {
        if (readMetaData()){
            // Needs the appId and secretKey fields that readMetaData has just filled; every later
            // native call uses the returned handle.
            nativeHandle = initProcessTask(this,appId,secretKey);
            // Both sizes are 3200 bytes, and each allocation also registers the new buffer with
            // native code.
            allocateInBuffer(getInputBufferSize());
            allocateOutBuffer(getOutputBufferSize());
            setUuidAndPkgName(nativeHandle,getAndroidId(context),getPackageName(context));
            String licensePath = context.getFilesDir().getAbsolutePath() + "/garvalioInc";
            checkLicense(nativeHandle,licensePath);
            applyUuid(getAndroidId(context));

            // Set before registerNetReceiver because the receiver copies this static field when it
            // is constructed; in the other order, the receiver would get no listener.
            netChangeListener = this;
            registerNetReceiver(context);
        }else{
            DebugAssert.check(false,"获取appid和secretKey失败导致初始化EVSEProcessTask失败");
        }

    }
    protected void release() {
        // Unregisters only if registration happened, which the failed meta-data path skips;
        // Android throws when a receiver that is not registered is unregistered.
        if (receiverRegistered) {
            receiverContext.unregisterReceiver(netChangeReceiver);
            receiverRegistered = false;
            receiverContext = null;
        }
        // Clears the shared static only if no later task has replaced it.
        if (netChangeListener == this) {
            netChangeListener = null;
        }
        releaseProcessTask(nativeHandle);
        inBuffer = null;
        outBuffer = null;
        outArray = null;
    }

    protected boolean setProcessListener(EVSEProcessListener listener){
        processListener = listener;
        // The strings match the public callbacks onGetProcessError and onGetOauthSuccess below, so
        // renaming either method means changing its string too.
        setErrorCallBack(nativeHandle,"onGetProcessError");
        setSuccessCallBack(nativeHandle,"onGetOauthSuccess");
        return true;
    }

    protected boolean setCaCertPath(String certPath){
        return setCacertPath(nativeHandle,certPath);
    }

    protected boolean setSceneMode2(int sceneMode){
        return setSceneMode(nativeHandle,sceneMode);
    }

    protected boolean setSuppressionRatio(float ratio) {
        // Converts a percentage to a fraction: 100 becomes 1.0 and 30 becomes 0.3.
        return setMaskValue(nativeHandle, (float) (ratio/100.0));
    }

    protected boolean start(){
        return startTask(nativeHandle);
    }

    protected void writeNearAudio(byte[] inputBuffer) {
        writeAudio(nativeHandle,inputBuffer);
    }

    protected void writeNearAudio(byte[] inputBuffer, int offset, int length) {
        // Growth doubles the request: a 4000-byte write against the 3200-byte buffer allocates
        // 8000 bytes and re-registers the new buffer.
        if (!hasInCapacity(length)) {
            allocateInBuffer(length * 2);
        }
        // Bytes land at position 0 because the buffer is cleared after every write, and native
        // code is told only the length. The cast before clear binds the call to Buffer.clear
        // rather than the ByteBuffer override added in newer Java versions.
        inBuffer.put(inputBuffer, offset, length);
        writeAudioDirectly(nativeHandle, length);
        ((Buffer) inBuffer).clear();
    }

    protected void writeFarAudio(byte[] inputBuffer) {
        writeFarendAudio(nativeHandle,inputBuffer);
    }

    protected void writeFarAudio(byte[] inputBuffer, int offset, int length) {
        // farendBuffer is not allocated in the constructor, so the first far-end write always
        // allocates twice its length.
        if (!hasFarendCapacity(length)) {
            allocateFarendBuffer(length * 2);
        }
        farendBuffer.put(inputBuffer, offset, length);
        writeFarendAudioDirectly(nativeHandle, length);
        ((Buffer) farendBuffer).clear();
    }

    protected int readAudio(byte[] outputBuffer, int offset,int wantedLen,Boolean awake,boolean useFixed){
        // Grows to twice wantedLen when needed, so native code has room to fill wantedLen bytes.
        if (!hasOutCapacity(wantedLen)) {
            allocateOutBuffer(wantedLen * 2);
        }
        int readLen = readBufferDirectly(nativeHandle, wantedLen,awake,useFixed);
        // readLen is the count that native code reports; that many bytes are copied from
        // outBuffer's backing array into outputBuffer at offset, which therefore needs room for
        // offset plus readLen.
        System.arraycopy(outBuffer.array(), outBuffer.arrayOffset(), outputBuffer, offset, readLen);
        return readLen;
    }

    protected void stop(){
        stopTask(nativeHandle);
    }

    protected void setProcessEnabled(boolean enable){
        setEnableProcess(nativeHandle,enable);
    }

    protected String getVersion(){
        return getEngineVersion(nativeHandle);
    }

    private void applyUuid(String uuid_str) {
        setUuid(nativeHandle, uuid_str);
    }

    private static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId;
    }

    private byte[] readOutput(int wantedLen,Boolean awake,boolean useFixed){
        return readBuffer(nativeHandle, wantedLen,awake,useFixed);
    }

    /**
     * A null buffer counts as too small, which forces the first allocation.
     */
    private boolean hasInCapacity(int wantedLen) {
        return inBuffer != null && inBuffer.capacity() >= wantedLen;
    }

    private boolean hasFarendCapacity(int wantedLen){
        return farendBuffer != null && farendBuffer.capacity() >= wantedLen;
    }

    private boolean hasOutCapacity(int wantedLen) {
        return outBuffer != null && outBuffer.capacity() >= wantedLen;
    }

    protected void allocateInBuffer(int bufferLen) {
        // The new direct buffer replaces the old one, whose contents are dropped.
        inBuffer = ByteBuffer.allocateDirect(bufferLen);
        setInDirectBuffer(inBuffer);
    }

    protected void allocateFarendBuffer(int bufferLen) {
        farendBuffer = ByteBuffer.allocateDirect(bufferLen);
        setFarendInDirectBuffer(farendBuffer);
    }
    protected void allocateOutBuffer(int bufferLen) {
        outBuffer = ByteBuffer.allocateDirect(bufferLen);
        outArray = new byte[bufferLen];
        setOutDirectBuffer(outBuffer);
    }

    protected void ensureOutBuffer(int wantedLen) {
        if(!hasOutCapacity(wantedLen)) {
            allocateOutBuffer(wantedLen * 2);
        }
    }


    private native long initProcessTask(
            Object objAudioProcessor,String appid,String keyStr);
    private native void releaseProcessTask(long handle);
    private native void stopTask(long handle);

    private native boolean startTask(long handle);
    private native void setFarendInDirectBuffer(ByteBuffer buffer);
    private native void setInDirectBuffer(ByteBuffer buffer);
    private native void writeFarendAudioDirectly(long handle, int size);
    private native void writeAudioDirectly(long handle, int size);
    private native void setOutDirectBuffer(ByteBuffer buffer);
    private native int readBufferDirectly(long handle, int size,Boolean awake,boolean dataType);
    private native void writeAudio(long handle,byte[]data);
    private native void writeFarendAudio(long handle,byte[]data);
    private native byte[] readBuffer(long handle, int size,Boolean awake,boolean dataType);
    private native boolean setMaskValue(long handle, float value);
    private native boolean setNetworkState(long handle,boolean isNetConnected);
    private native String getEngineVersion(long handle);
    private native boolean checkLicense(long handle,String licensePath);
    private native void setUuid(long handle,String uuid);
    private native boolean setSceneMode(long handle,int sceneMode);
    private native boolean setCacertPath(long handle,String path);
    private native boolean setErrorCallBack(long handle,String error_call_back);
    private native boolean setSuccessCallBack(long handle,String success_call_back);
    private native boolean setUuidAndPkgName(long handle,String uuid,String pkgname);
    private native void setEnableProcess(long handle,boolean enable);

    // reads the app id and secret key from the application meta-data
    private boolean readMetaData() {
        boolean ret = false;
        Context context = EVSEProcessManager.getContext();
        PackageManager pkgMgr = null;
        ApplicationInfo appInfo = null;
        if (context != null) {
            try {
                pkgMgr = context.getPackageManager();
                appInfo = pkgMgr.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo.metaData != null) {
                    // Bundle.getInt yields 0 for a missing entry, which fails the appId > 0 test
                    // below. The method returns false if the manager's context is unset, if there
                    // is no meta-data, if the id is missing or not positive, or if the key is
                    // absent.
                    int appId = appInfo.metaData.getInt("garvalio_se_appid");
                    String secretKey = appInfo.metaData.getString("garvalio_se_secret_key");
                    if (appId > 0 && secretKey!=null) {
                       this.appId = String.valueOf(appId);
                       this.secretKey = secretKey;
                       ret = true;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    private String getPackageName(Context context){
        PackageInfo packageInfo = null;
        String packageName = null;
        try {
            // On NameNotFoundException this returns null, and that null is passed on to native
            // code.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            packageName = packageInfo.packageName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageName;

    }


    private static int getInputBufferSize() {
        // 10 × 160 × 2 = 3200 bytes; the output size uses the same figures.
        int clusterNum = 10;
        int numPerCluster = 160;
        int bytesPerSample = 2;
        return clusterNum * numPerCluster * bytesPerSample;
    }

    private static int getOutputBufferSize() {
        int clusterNum = 10;
        int numPerCluster = 160;
        int bytesPerSample = 2;
        return clusterNum * numPerCluster * bytesPerSample;
    }

    private void registerNetReceiver(Context context){
        netChangeReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        // The two Wi-Fi actions are registered too, but the receiver acts only on
        // CONNECTIVITY_ACTION.
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(netChangeReceiver,filter);
        // The registering context is kept because release must call unregisterReceiver on it.
        receiverContext = context;
        receiverRegistered = true;
    }

    public void onGetProcessError(int errorType,String errorMessage){
        // Called from native code; without a listener, the error is dropped.
        if(processListener!=null){
            processListener.onGetProcessFail(new EVSEErrorDefine(errorType,errorMessage));
        }
    }

    public void onGetOauthSuccess(){
        if(processListener!=null){
            processListener.onGetOauthSuccess();
        }
    }

    @Override
    public void onNetChange(boolean isConnected) {
        // Passes every connectivity result to the engine, including repeats of the same state.
        setNetworkState(nativeHandle, isConnected);
    }
}
