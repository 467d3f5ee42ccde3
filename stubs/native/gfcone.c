/*
 * Stand-in for the game's native library (the game engine itself is not rebuilt).
 * Loaded by GFConeActivity; hands every object posted to the game back to stubs.NativeGame,
 * so that a run sees what the game received.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_drataro_GFCone_GFConeApplication_PostObjectToGFC(JNIEnv *env, jclass cls, jobject data)
{
	jclass game = (*env)->FindClass(env, "stubs/NativeGame");
	if (game == NULL)
		return;
	jmethodID receive = (*env)->GetStaticMethodID(env, game, "Receive", "(Ljava/lang/Object;)V");
	if (receive != NULL)
		(*env)->CallStaticVoidMethod(env, game, receive, data);
}
