package app.di;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

// Entry point that returns the app's own request manager type.
public final class GlideApp {

    @NonNull
    public static GlideRequests getGlideApp(@NonNull Context context) {
        // The cast holds only if Glide is set up to create GlideRequests; otherwise it throws
        // ClassCastException.
        return ((GlideRequests) Glide.with(context));
    }
}
