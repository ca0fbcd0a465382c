/*
 * Stand-in for a native host: the C/C++ side of a game engine that embeds the SDK and receives its
 * callbacks through utils.NativeProxyHelper (BuildProxy(interfaceName, pointer) gives a Java proxy
 * whose every call arrives here). The real host is not rebuilt; this one only prints each call:
 * interface, method, pointer and argument count.
 *
 * Built by the example's Maven profile: gcc -shared -fPIC -I<jdk>/include -I<jdk>/include/linux
 *   stubs/native/syrira_host.c -o libsyrirahost.so
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_syrira_syriraSDK_utils_NativeProxyHelper_NativeCallback(
        JNIEnv *env, jclass helper, jstring interfaceName, jlong pointer, jstring methodName, jobjectArray args) {
    const char *interfaceChars = (*env)->GetStringUTFChars(env, interfaceName, NULL);
    const char *methodChars = (*env)->GetStringUTFChars(env, methodName, NULL);
    jsize count = args == NULL ? 0 : (*env)->GetArrayLength(env, args);
    printf("[native host] %s.%s (pointer %lld, %d args)\n", interfaceChars, methodChars, (long long) pointer, (int) count);
    fflush(stdout);
    (*env)->ReleaseStringUTFChars(env, methodName, methodChars);
    (*env)->ReleaseStringUTFChars(env, interfaceName, interfaceChars);
}
