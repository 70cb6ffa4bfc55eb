/*
 * Shows a downloaded update's version and release notes and lets the user install it. onCreateView
 * reads the fragment arguments, wires the install button to install() and the later button to
 * dismiss(), and applies the forced-update rule. install() builds a VIEW intent for the APK file
 * and starts the system installer from any context.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.FileProvider;

import com.ralredor.fasttv.R;

import java.io.File;

/**
 * Offers a downloaded APK for installation. Arguments: file_path, version_name, feature_content and
 * is_force_update; a forced update has no "later" button and can't be cancelled.
 */
public class ApkUpdateDialog extends AppCompatDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // file_path must be present, because a null path makes the File constructor throw.
        final File file = new File(args.getString("file_path"));
        boolean forceUpdate = args.getBoolean("is_force_update");
        View view = inflater.inflate(R.layout.dialog_apk_update, container, false);
        ((TextView) view.findViewById(R.id.tv_update_version)).setText(getString(R.string.update_version, args.getString("version_name")));
        ((TextView) view.findViewById(R.id.tv_update_features)).setText(args.getString("feature_content"));
        View install = view.findViewById(R.id.btn_update_install);
        install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                install(v.getContext(), file);
            }
        });
        View later = view.findViewById(R.id.btn_update_later);
        // The later button is hidden for a forced update, but its listener is still attached.
        later.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Turns off back-key and outside-touch dismissal for a forced update, so install is the
        // only way out.
        setCancelable(!forceUpdate);
        // Focus starts on install, so key navigation begins there.
        install.requestFocus();
        return view;
    }

    /** Hands the APK to the system installer. */
    public static void install(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-activity context start the installer, and the read grant lets the
        // installer open a content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri;
        // From Android N a file URI can't be handed to another app, so a FileProvider content URI
        // is used. Its authority must match the provider this package declares.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } else {
            // Older versions pass a file URI, so the file is made readable by everyone for the
            // installer to read it.
            file.setReadable(true, false);
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
