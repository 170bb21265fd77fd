/*
 * Static helpers that each pass their arguments unchanged to one Android platform constructor and
 * return the new object. They cover audio focus requests, media metrics event builders, media
 * session user info and credential service types. The class keeps no state, and no method calls
 * another, so they can be called in any order.
 */
package androidx.tracing;

import android.app.slice.Slice;
import android.media.AudioFocusRequest;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.TrackChangeEvent;
import android.media.session.MediaSessionManager;
import android.os.Bundle;
import android.service.credentials.Action;
import android.service.credentials.BeginGetCredentialOption;
import android.service.credentials.BeginGetCredentialRequest;
import android.service.credentials.BeginGetCredentialResponse;
import android.service.credentials.CredentialEntry;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    /**
     * Overloads named m differ only in their parameters: this int form starts a new builder, while
     * the next one builds from an existing request.
     */
    public static AudioFocusRequest.Builder m(int focusGain) {
        return new AudioFocusRequest.Builder(focusGain);
    }

    public static AudioFocusRequest.Builder m(AudioFocusRequest audioFocusRequest) {
        return new AudioFocusRequest.Builder(audioFocusRequest);
    }

    public static NetworkEvent.Builder m() {
        return new NetworkEvent.Builder();
    }

    public static PlaybackErrorEvent.Builder m_2() {
        return new PlaybackErrorEvent.Builder();
    }

    /**
     * The int goes straight to the TrackChangeEvent.Builder constructor with no range check here.
     */
    public static TrackChangeEvent.Builder m_3(int type) {
        return new TrackChangeEvent.Builder(type);
    }

    public static MediaSessionManager.RemoteUserInfo m(String packageName, int pid, int uid) {
        return new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }

    public static Action m(Slice slice) {
        return new Action(slice);
    }

    public static BeginGetCredentialOption m(String id, String type, Bundle candidateQueryData) {
        return new BeginGetCredentialOption(id, type, candidateQueryData);
    }

    public static BeginGetCredentialRequest.Builder m_4() {
        return new BeginGetCredentialRequest.Builder();
    }

    public static BeginGetCredentialResponse.Builder m_5() {
        return new BeginGetCredentialResponse.Builder();
    }

    /**
     * No null check happens here.
     */
    public static CredentialEntry m(BeginGetCredentialOption beginGetCredentialOption, Slice slice) {
        return new CredentialEntry(beginGetCredentialOption, slice);
    }

    public static void m_6() {}

    public static void m$1() {}

    public static void m$2() {}

    public static void m$3() {}
}
