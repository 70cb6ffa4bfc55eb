/*
 * Stand-in for libsce, the native SCE streaming engine behind com.lansario.scloud.SceAgent (not to be had here).
 * These are its JNI entry points; the engine itself, a loopback relay, is com.lansario.scloud.SceEngine
 * (stubs/sdk), found through the class loader of SceAgent.
 */
#include <jni.h>

#define SCE_VERSION_CODE 2
#define SCE_VERSION_NAME "2.0.0"

static jmethodID engine(JNIEnv *env, jclass *cls, const char *name, const char *sig) {
    *cls = (*env)->FindClass(env, "com/lansario/scloud/SceEngine");
    return *cls ? (*env)->GetStaticMethodID(env, *cls, name, sig) : NULL;
}

JNIEXPORT jlong JNICALL Java_com_lansario_scloud_SceAgent_nStartService(JNIEnv *env, jobject self, jstring params) {
    jclass cls;
    jmethodID m = engine(env, &cls, "start", "(Ljava/lang/String;)J");
    return m ? (*env)->CallStaticLongMethod(env, cls, m, params) : 0;
}

JNIEXPORT jlong JNICALL Java_com_lansario_scloud_SceAgent_nStopService(JNIEnv *env, jobject self, jlong handle) {
    jclass cls;
    jmethodID m = engine(env, &cls, "stop", "(J)J");
    return m ? (*env)->CallStaticLongMethod(env, cls, m, handle) : -1;
}

JNIEXPORT jlong JNICALL Java_com_lansario_scloud_SceAgent_nGetServicePort(JNIEnv *env, jobject self, jlong handle) {
    jclass cls;
    jmethodID m = engine(env, &cls, "port", "(J)J");
    return m ? (*env)->CallStaticLongMethod(env, cls, m, handle) : 0;
}

JNIEXPORT jstring JNICALL Java_com_lansario_scloud_SceAgent_nGetPlayUrl(JNIEnv *env, jobject self, jstring url, jstring params) {
    jclass cls;
    jmethodID m = engine(env, &cls, "playUrl", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return m ? (jstring) (*env)->CallStaticObjectMethod(env, cls, m, url, params) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_lansario_scloud_SceAgent_nGetVersionName(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, SCE_VERSION_NAME);
}

JNIEXPORT jlong JNICALL Java_com_lansario_scloud_SceAgent_nGetVersionCode(JNIEnv *env, jobject self) {
    return SCE_VERSION_CODE;
}
