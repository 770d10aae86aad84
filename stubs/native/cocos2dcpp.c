/*
 * Stand-in for the native game, libcocos2dcpp (the C++ game is not part of this repository).
 * It implements the natives that the Java side declares and logs each call with its values
 * through android.util.Log under the tag "cocos2dcpp", since what native code prints to stdout
 * is lost in a forked test JVM.
 */
#include <jni.h>
#include <stdio.h>

static void log_call(JNIEnv *env, const char *message) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (log == NULL) {
        return;
    }
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "cocos2dcpp");
    jstring text = (*env)->NewStringUTF(env, message);
    (*env)->CallStaticIntMethod(env, log, info, tag, text);
    (*env)->DeleteLocalRef(env, text);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, log);
}

JNIEXPORT void JNICALL Java_com_veldanix_stickhero_AppActivity_setShowGdpr(JNIEnv *env, jobject self, jint value) {
    char message[64];
    snprintf(message, sizeof message, "setShowGdpr %d", (int) value);
    log_call(env, message);
}

/* Copies a Java string into buf ("null" for null). */
static const char *text_of(JNIEnv *env, jstring s, char *buf, size_t size) {
    if (s == NULL) {
        snprintf(buf, size, "null");
    } else {
        const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
        snprintf(buf, size, "%s", chars);
        (*env)->ReleaseStringUTFChars(env, s, chars);
    }
    return buf;
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_IAPClass_nativeGetProductPrice(JNIEnv *env, jclass cls,
        jstring sku, jstring currency, jstring price, jboolean valid) {
    char a[128], b[64], c[64], message[320];
    snprintf(message, sizeof message, "nativeGetProductPrice %s,%s,%s,%s", text_of(env, sku, a, sizeof a),
             text_of(env, currency, b, sizeof b), text_of(env, price, c, sizeof c), valid ? "true" : "false");
    log_call(env, message);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_IAPClass_nativePurchaseID(JNIEnv *env, jclass cls,
        jstring sku, jboolean success, jboolean willConsume) {
    char a[128], message[192];
    snprintf(message, sizeof message, "nativePurchaseID %s,%s,%s", text_of(env, sku, a, sizeof a),
             success ? "true" : "false", willConsume ? "true" : "false");
    log_call(env, message);
}

JNIEXPORT void JNICALL Java_com_calratec_sdk_base_CallBackInterfaceForCocos_nativeLocalVideoClose(JNIEnv *env, jclass cls) {
    log_call(env, "nativeLocalVideoClose");
}
