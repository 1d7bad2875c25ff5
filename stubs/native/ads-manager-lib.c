/*
 * Stand-in for the app's native library "ads-manager-lib", loaded by
 * com.belririo.videoeditor.videotools.AppManagerCPPClass. The real library keeps the app's ad
 * and in-app ids out of the Java code; this one returns placeholders, not real ids.
 */
#include <jni.h>

/*
 * Seven "::"-separated fields, in the order AppManagerCPPClass reads them: publisher id, app id,
 * banner, rectangle banner, interstitial, native, app-open.
 */
JNIEXPORT jstring JNICALL
Java_com_belririo_videoeditor_videotools_AppManagerCPPClass_ADMobCode(JNIEnv *env, jobject thiz)
{
    (void) thiz;
    return (*env)->NewStringUTF(env,
            "placeholder-publisher::placeholder-app::placeholder-banner::"
            "placeholder-rectangle::placeholder-interstitial::placeholder-native::"
            "placeholder-app-open");
}

/* One field: the in-app product id of the remove-ads item. */
JNIEXPORT jstring JNICALL
Java_com_belririo_videoeditor_videotools_AppManagerCPPClass_InAppCode(JNIEnv *env, jobject thiz)
{
    (void) thiz;
    return (*env)->NewStringUTF(env, "placeholder-remove-ads-item");
}
