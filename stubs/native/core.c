/* Stand-in for the native core: prints each call that reaches it, with its arguments, to stderr, and does nothing else. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_e1c_mobile_UIView_NativeOnAnimationEnd(JNIEnv *env, jclass cls, jlong callbackId, jboolean finished)
{
	fprintf(stderr, "NativeOnAnimationEnd %lld %s\n", (long long) callbackId, finished ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_e1c_mobile_App_NativeOnDesktopVisibleAreaChanged(JNIEnv *env, jclass cls, jint left, jint top,
		jint right, jint bottom, jint statusBarHeight, jint navigationBarHeight, jint imeHeight)
{
	fprintf(stderr, "NativeOnDesktopVisibleAreaChanged %d %d %d %d %d %d %d\n", left, top, right, bottom, statusBarHeight,
			navigationBarHeight, imeHeight);
}

JNIEXPORT void JNICALL Java_com_e1c_mobile_App_NativeOnActivityResult(JNIEnv *env, jclass cls, jobjectArray uris)
{
	fprintf(stderr, "NativeOnActivityResult");
	jsize count = (*env)->GetArrayLength(env, uris);
	for (jsize i = 0; i < count; i++)
	{
		jstring uri = (*env)->GetObjectArrayElement(env, uris, i);
		const char *chars = (*env)->GetStringUTFChars(env, uri, NULL);
		fprintf(stderr, " %s", chars);
		(*env)->ReleaseStringUTFChars(env, uri, chars);
		(*env)->DeleteLocalRef(env, uri);
	}
	fprintf(stderr, "\n");
}

JNIEXPORT void JNICALL Java_com_e1c_mobile_MultimediaToolsImpl_NativeOnStopAudioRecording(JNIEnv *env, jclass cls, jlong handle)
{
	fprintf(stderr, "NativeOnStopAudioRecording %lld\n", (long long) handle);
}
