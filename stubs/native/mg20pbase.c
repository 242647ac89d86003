/*
 * Stand-in for the billing SDK's native library libmg20pbase.so, which com.zendarel.sdk.api.MiguSdk
 * loads before it hands on to the SDK's body (stubs: com.zendarel.sdk.apiiner.MiguSdkMain).
 * The stand-in body needs nothing native, so the library only has to load.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return JNI_VERSION_1_6;
}
