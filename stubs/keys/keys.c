/*
 * Stand-in for the app's missing native keys library (libkeys.so).
 * Each getter answers, Base64-encoded as its callers expect, an address of the stand-in content
 * server (stubs/server): the base URL comes from the Java system property "keys.server"
 * (default http://127.0.0.1:8765/), followed by the endpoint's path.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static jstring server_url(JNIEnv *env, const char *path) {
    static const char table[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    const char *base = "http://127.0.0.1:8765/";
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get,
            (*env)->NewStringUTF(env, "keys.server"));
    const char *chars = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
    if (chars) base = chars;

    size_t length = strlen(base) + strlen(path);
    char *url = malloc(length + 1);
    strcpy(url, base);
    strcat(url, path);
    char *encoded = malloc(4 * ((length + 2) / 3) + 1);
    size_t out = 0;
    for (size_t i = 0; i < length; i += 3) {
        unsigned int triple = (unsigned char) url[i] << 16;
        if (i + 1 < length) triple |= (unsigned char) url[i + 1] << 8;
        if (i + 2 < length) triple |= (unsigned char) url[i + 2];
        encoded[out++] = table[(triple >> 18) & 63];
        encoded[out++] = table[(triple >> 12) & 63];
        encoded[out++] = i + 1 < length ? table[(triple >> 6) & 63] : '=';
        encoded[out++] = i + 2 < length ? table[triple & 63] : '=';
    }
    encoded[out] = 0;

    jstring result = (*env)->NewStringUTF(env, encoded);
    free(url);
    free(encoded);
    if (chars) (*env)->ReleaseStringUTFChars(env, value, chars);
    return result;
}

#define GETTER(name, path) \
    JNIEXPORT jstring JNICALL Java_com_valbenix_businesscardmaker_BusinessApplication_##name( \
            JNIEnv *env, jobject self) { return server_url(env, path); }

GETTER(getNative0, "stickers")
GETTER(getNative1, "backgrounds")
GETTER(getNative2, "templates")
GETTER(getNative3, "template")
GETTER(getNative4, "images/")

JNIEXPORT jstring JNICALL Java_com_valbenix_businesscardmaker_BusinessApplication_getNativeKeyAdManage(
        JNIEnv *env, jclass type) {
    return server_url(env, "adconfig");
}
