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
