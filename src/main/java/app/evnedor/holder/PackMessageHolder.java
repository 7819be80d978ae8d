package app.evnedor.holder;

import android.view.View;

import androidx.annotation.NonNull;

/** A message about a pack. */
public class PackMessageHolder extends ImageMessageHolder {

    public PackMessageHolder(@NonNull View itemView) {
        super(itemView);
    }
}
