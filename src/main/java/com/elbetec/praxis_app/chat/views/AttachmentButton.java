/*
 * A chat attachment row: a button that shows a file icon and the attachment name, with a spinner
 * and a percentage label laid over it. Tapping it checks the name's extension, asks for
 * confirmation, and then either opens a local copy through shareFile or runs an RxJava download
 * pipeline. That pipeline resolves relative URLs, downloads with progress, decrypts when
 * keyBundleId is set, copies into Downloads and hands a FileProvider URI to shareUri. The public
 * fields and the displayed name are read when the tap happens, so set them first. downloadActive
 * blocks a second download, and setBusy swaps the name for the spinner.
 */
package com.elbetec.praxis_app.chat.views;

import common.ServiceLocator;
import common.ServiceResult;
import common.StringResources;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaPositionType;
import com.elbetec.praxis_app.R;
import com.elbetec.praxis_app.chat.ChatService;
import com.elbetec.praxis_app.chat.ChatVoiceActivity;
import com.elbetec.praxis_app.core.services.CheckFileTypeService;
import com.elbetec.praxis_app.core.services.CryptoService;
import com.elbetec.praxis_app.core.services.NetworkManager;
import com.elbetec.praxis_app.core.services.NetworkingService;
import com.elbetec.praxis_app.core.services.crypto.CryptoKeyBundle;
import com.elbetec.praxis_app.core.views.ShadowImage;
import com.elbetec.praxis_app.utils.Utils;

import crypto.Crypto;

import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutButton;
import de.monks.libs.layout.LayoutDimensions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import storage.FilePaths;

public class AttachmentButton extends LayoutBox {
    /**
     * Prefix shared by every log line in this class.
     */
    private static final String TAG = "chat: att:";

    /**
     * Each download subscription made in the click handler is added here once it has subscribed.
     */
    private final io.reactivex.rxjava3.disposables.CompositeDisposable disposable = new io.reactivex.rxjava3.disposables.CompositeDisposable();
    /**
     * Set true just before the download pipeline is built, and set back to false only in the error
     * and completion callbacks. While it is true, taps return at once.
     */
    private boolean downloadActive = false;
    private LabelView progressPercentage;
    private LabelView fileIcon;
    /**
     * Passed to ChatService.buildDir to form the chat directory used as the second local lookup,
     * and sent as the "cnuid" string to the download call.
     */
    public Long cnUid = 0L;

    public String attachmentUrl;
    /**
     * When this is non-null, a successful download is treated as encrypted and decrypted with this
     * bundle's key. When it is null, the downloaded bytes are copied as they are.
     */
    public Long keyBundleId;

    /**
     * The root view is a LayoutButton, so the whole row is one click target; getButton relies on
     * this cast.
     */
    public AttachmentButton(Context context) {
        super(new LayoutButton(context));

        // Rounded background in semi-transparent grey, with a 5dp corner radius.
        ShadowImage background = new ShadowImage();
        background.backgroundColor = Color.argb(100, 128, 128, 128);
        background.borderRadius = LayoutDimensions.dp(5);
        this.view.setBackground(background);

        setMinHeight(LayoutDimensions.dp(30));
        // Icon and name sit side by side, top-aligned. Relative positioning lets the spinner and
        // the percentage label be placed absolutely inside the row.
        setFlexDirection(YogaFlexDirection.ROW);
        setAlignItems(YogaAlign.FLEX_START);
        setPositionType(YogaPositionType.RELATIVE);
        setPadding(YogaEdge.ALL, LayoutDimensions.dp(5));
        fileIcon = new LabelView(context);
        this.appendChild(fileIcon);
        fileIcon.applyStyles("label.icon.bigIcon.iconCamera.almostBlack");
        // The icon is a glyph drawn as text through the icon style classes applied above.
        fileIcon.setText("\ue830");
        fileIcon.setWidth(LayoutDimensions.dp(30));
        fileIcon.setHeight(LayoutDimensions.dp(30));
        fileIcon.setMargin(YogaEdge.RIGHT, LayoutDimensions.dp(10));
        fileName = new LabelView(context);
        fileName.applyStyles("label.almostBlack");
        // Flex 1 lets the name fill the width left over after the 30dp icon and its 10dp margin.
        fileName.setFlex(1f);
        fileName.setMargin(YogaEdge.TOP, LayoutDimensions.dp(6));
        fileName.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(5));
        this.appendChild(fileName);

        // Click flow: guard against a running download, check the extension, confirm, then use a
        // local copy or download.
        getButton().setOnClickListener(view -> {
            Context viewContext = getContext();
            android.util.Log.d(TAG, "got attachment url: " + attachmentUrl + " key bundle id: " + keyBundleId);

            // A repeated tap during a download only returns here; the running download keeps
            // going.
            if (downloadActive) {
                android.util.Log.d(TAG, "download is active, cancelling");
                return;
            }

            CheckFileTypeService checkFileTypeService = ServiceLocator.getInstance().get(CheckFileTypeService.class);
            // The extension comes from the displayed name, so the label text decides whether the
            // file may be opened.
            String attachmentExtension = Utils.getFileExtension(getAttachmentName());
            android.util.Log.d(TAG, "attachment extension: " + attachmentExtension);

            // Null, empty and unlisted extensions all get the same dialog and stop here. For
            // example, for "scan.xyz" the extension "xyz" is refused unless the allowed set
            // contains it.
            if (attachmentExtension == null || attachmentExtension.isEmpty() || !checkFileTypeService.getAllowedExtensions().contains(attachmentExtension)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(viewContext);
                builder.setTitle(StringResources.get("not_allowed_extension"));
                builder.setNegativeButton(R.string.ok, null);
                builder.show();
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(viewContext);
            builder.setMessage(StringResources.get("attachment_download_confirmation"));
            builder.setTitle(StringResources.get("attachment_download_confirmation_title"));
            builder.setNegativeButton(R.string.cancel, null);
            // The positive button starts the real work; cancelling leaves the row untouched.
            builder.setPositiveButton(R.string.OK, (dialogInterface, i) -> {
                // Local copies are looked up only when a URL is set.
                if(attachmentUrl != null) {
                    setBusy(true);
                    // Two candidates in order: the local path mapped from the URL, then the
                    // attachment name inside the chat directory for cnUid.
                    String savedFilePath = FilePaths.localPath(attachmentUrl, viewContext);
                    File savedFile = new File(savedFilePath);
                    boolean usedLocalFile = savedFile.exists();

                    if(!usedLocalFile) {
                        String attachmentName = getAttachmentName();
                        savedFilePath = FilePaths.localPath(ChatService.buildDir(cnUid) + attachmentName, viewContext);
                        savedFile = new File(savedFilePath);
                        usedLocalFile = savedFile.exists();
                    }

                    // A local hit skips the network: the spinner is cleared, icon and name are
                    // shown again, and the file is shared straight from disk.
                    if(usedLocalFile) {
                        android.util.Log.d(TAG, "using local");
                        setBusy(false);
                        fileIcon.setDisplay(YogaDisplay.FLEX);
                        fileName.setDisplay(YogaDisplay.FLEX);
                        shareFile(savedFile, getContext(), checkFileTypeService);
                        return;
                    }
                }

                // Set before subscribing, so taps during the download return early.
                downloadActive = true;

                // The seed result has WAIT status and carries url, name and cnuid as strings.
                // subscribeOn(io) runs the URL fix-up and the download start off the main thread.
                io.reactivex.rxjava3.disposables.Disposable downloadDisposable = io.reactivex.rxjava3.core.Observable.just(new ServiceResult("go", ServiceResult.ResultStatus.WAIT)
                                .put("url", attachmentUrl)
                                .put("name", getAttachmentName())
                                .put("cnuid", cnUid + ""))
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .map(serviceResult -> {
                            String url = serviceResult.get("url");
                            // Only scheme-less URLs are rewritten. A leading slash is stripped
                            // before the base is put in front, so "/files/7" and "files/7" both
                            // become base + "files/7".
                            if(!url.startsWith("http://") && !url.startsWith("https://")) {
                                // relative url, add server address
                                if(url.startsWith("/")) {
                                    url = url.substring(1);
                                }
                                url = ServiceLocator.getInstance().get(NetworkingService.class)
                                        .getApiBaseUrl() + url;
                                serviceResult.put("url", url);
                            }
                            return serviceResult;
                        })
                        .flatMap(downloadResult -> {
                            String url = downloadResult.get("url");
                            String cnuid = downloadResult.get("cnuid");
                            String name = downloadResult.get("name");
                            android.util.Log.d(TAG, "got url: " + url);
                            // The download emits a series of results: WAIT items carry "progress",
                            // and the final item carries "hash", the name of the temp file in the
                            // cache directory. The attachment name is copied onto every item for
                            // the next step.
                            return NetworkManager.downloadFileRxWiHeadersWith401ErrorHandling(url, cnuid)
                                    .doOnNext(serviceResult -> {
                                        serviceResult.put("name", name);
                                    });
                        })
                        .flatMap(downloadResult -> {
                            // Three cases: a success with a key bundle is decrypted, a success
                            // without one is copied as it is, and any other status (WAIT progress,
                            // ERROR) falls through to the final just unchanged.
                            if (downloadResult.status == ServiceResult.ResultStatus.SUCCESS && keyBundleId != null) {
                                // file has been downloaded and is encrypted
                                android.util.Log.d(TAG, "download completed, need to decrypt");

                                String tempFileName = downloadResult.get("hash");
                                // The temp file name is the "hash" value, resolved under the app
                                // cache directory.
                                File tempFile = new File(viewContext.getCacheDir().getAbsoluteFile() + "/" + tempFileName);
                                // attachmentFile throws IOException when the name resolves outside
                                // the external files directory. The stream then ends in the error
                                // callback.
                                File newFile = attachmentFile(viewContext.getExternalFilesDir(null), getAttachmentName());

                                // If the temp file is missing, the branch is skipped and the final
                                // just emits the download result with "hash" still holding the
                                // temp name.
                                if(tempFile.exists()) {
                                    CryptoService cryptoService = ServiceLocator.getInstance().get(CryptoService.class);
                                    // From here on the key bundle result, not the download result,
                                    // is the item passed downstream, so status, message and "hash"
                                    // are read from it.
                                    return cryptoService.getKeyBundle(keyBundleId, downloadResult).flatMap(keyBundleResult -> {
                                        if (keyBundleResult.status == ServiceResult.ResultStatus.SUCCESS) {
                                            CryptoKeyBundle keyBundle = keyBundleResult.getValue("key_bundle");
                                            // Decrypts from the temp file into the target file,
                                            // using the bundle key and an 8192-byte buffer.
                                            boolean fileHasBeenDecrypted = Crypto.decryptFile(tempFile, newFile, keyBundle.getKey(), 8192);
                                            if (fileHasBeenDecrypted) {
                                                // check if file is of supported type
                                                // the mime type is looked up from the attachment extension via getExtensionMimeMap
                                                String mimeType = checkFileTypeService.getExtensionMimeMap().get(attachmentExtension);
                                                // Stays false when the extension has no mime entry,
                                                // so such files are reported as suspicious_file even
                                                // when decryption succeeded.
                                                boolean matchingExtension = false;
                                                if (mimeType != null && !mimeType.isEmpty()) {
                                                    // The first bytes of the decrypted output must match
                                                    // the signature for the mime type found from the
                                                    // extension.
                                                    matchingExtension = checkFileTypeService.matchTypeWithMagicBytes(mimeType, new FileInputStream(newFile), true);
                                                }
                                                if (matchingExtension) {
                                                    // API 29 and above saves to Downloads through
                                                    // MediaStore; older versions write the file
                                                    // directly.
                                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                                                        Utils.saveToDownloadsWithMediaStore(newFile, getContext().getContentResolver(), Utils.getMimeType(getAttachmentName()));
                                                    } else {
                                                        Utils.saveToDownloadsWithFile(newFile);
                                                    }
                                                    // "hash" is overwritten with a content URI, so the
                                                    // subscriber reads a Uri in both success branches.
                                                    Uri savedUri = FileProvider.getUriForFile(getContext(), "com.elbetec.praxis_app.activitys.fileprovider", newFile);
                                                    keyBundleResult.put("hash", savedUri);
                                                } else {
                                                    // The message is a string key; the error handler
                                                    // uses it both for the localized text and for the
                                                    // support reference.
                                                    keyBundleResult.status = ServiceResult.ResultStatus.ERROR;
                                                    keyBundleResult.message = "suspicious_file";
                                                }
                                                // The temp file is deleted once decryption has
                                                // succeeded, whether or not the signature matched.
                                                // After a failed decryption it is left in place.
                                                tempFile.delete();
                                            } else {
                                                keyBundleResult.status = ServiceResult.ResultStatus.ERROR;
                                                keyBundleResult.message = "cannot_decrypt_file";
                                            }
                                        }
                                        return io.reactivex.rxjava3.core.Observable.just(keyBundleResult);
                                    });
                                }
                            } else if (downloadResult.status == ServiceResult.ResultStatus.SUCCESS) {
                                // save file to Downloads folder and return uri
                                String tempFileName = downloadResult.get("hash");
                                // Plain branch: same temp file lookup, then a byte copy into the
                                // external files directory.
                                File tempFile = new File(viewContext.getCacheDir().getAbsoluteFile() + "/" + tempFileName);
                                if (tempFile.exists()) {
                                    File newFile = attachmentFile(viewContext.getExternalFilesDir(null), getAttachmentName());
                                    FileInputStream inputStream = new FileInputStream(tempFile);
                                    FileOutputStream outputStream = new FileOutputStream(newFile);
                                    int len;
                                    byte[] buffer = new byte[8192];
                                    // Copies in 8192-byte chunks until read returns -1 at end of
                                    // stream.
                                    while ((len = inputStream.read(buffer)) > 0) {
                                        outputStream.write(buffer, 0, len);
                                    }
                                    inputStream.close();
                                    outputStream.close();
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                                        Utils.saveToDownloadsWithMediaStore(newFile, getContext().getContentResolver(), Utils.getMimeType(getAttachmentName()));
                                    } else {
                                        Utils.saveToDownloadsWithFile(newFile);
                                    }
                                    Uri savedUri = FileProvider.getUriForFile(getContext(), "com.elbetec.praxis_app.activitys.fileprovider", newFile);
                                    // Replaces the temp name with a content URI, matching the
                                    // encrypted branch.
                                    downloadResult.put("hash", savedUri);
                                    tempFile.delete();
                                }
                            }
                            // Emits the same object, now carrying the URI, or passes a WAIT or
                            // ERROR item through unchanged.
                            return io.reactivex.rxjava3.core.Observable.just(downloadResult);
                        }).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(sr -> {
                                    // A missing or non-Integer progress value shows as "0 %".
                                    // setBusy(true) keeps the spinner visible during each update.
                                    if (sr.status == ServiceResult.ResultStatus.WAIT) {
                                        Object progress = sr.get("progress");
                                        int percentage = 0;
                                        if (progress instanceof Integer) {
                                            percentage = (int) progress;
                                        }
                                        setBusy(true);
                                        progressPercentage.setText(percentage + " %");
                                    } else if (sr.status == ServiceResult.ResultStatus.SUCCESS) {
                                        setBusy(false);
                                        progressPercentage.setText("");
                                        android.util.Log.d(TAG, "download completed, share it!");
                                        // Any exception from reading "hash" as a Uri or from
                                        // starting the share is caught and shown in a plain error
                                        // dialog.
                                        try {
                                            Uri fileUri = sr.getValue("hash");
                                            shareUri(fileUri, getContext(), checkFileTypeService);
                                        } catch (Exception e) {
                                            android.util.Log.e(TAG, "Exception while trying to write file for sharing: " + e.getMessage());
                                            AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
                                            dialog.setTitle("Error");
                                            dialog.setMessage(e.getMessage());
                                            dialog.show();
                                        }
                                    } else if(sr.status == ServiceResult.ResultStatus.ERROR) {
                                        setBusy(false);
                                        progressPercentage.setText("");
                                        AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
                                        dialog.setTitle("Error");
                                        // Without a "code" value the support reference ends in 0.
                                        // For example, a failed decryption shows the localized
                                        // cannot_decrypt_file text followed by
                                        // "cannot_decrypt_file_0".
                                        int errorCode = 0;
                                        Integer code = sr.getValue("code");
                                        if(code != null) {
                                            errorCode = code;
                                        }
                                        dialog.setMessage(StringResources.get(sr.message) + "\n\nF\u00fcr Support-Anfrage: " + sr.message + "_" + errorCode);
                                        dialog.show();
                                    }
                                },
                                err -> {
                                    // A stream error, such as the IOException from attachmentFile,
                                    // clears both the busy state and downloadActive so the row can
                                    // be tapped again.
                                    setBusy(false);
                                    downloadActive = false;
                                    android.util.Log.e(TAG, "got error " + err.getMessage());
                                    AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
                                    dialog.setTitle("Error");
                                    dialog.setMessage(StringResources.get("attachment_download_error") + "\n\nF\u00fcr Support-Anfrage: " + err.getMessage());
                                    dialog.show();
                                },
                                () -> {
                                    // The SUCCESS and ERROR branches leave downloadActive alone.
                                    // It is cleared here only once the stream completes.
                                    downloadActive = false;
                                    android.util.Log.d(TAG, "download finished");
                                });

                // The download keeps running after this handler returns; its lifetime is tied to
                // the composite.
                this.disposable.add(downloadDisposable);
            });
            builder.show();
        });

        // A small indeterminate spinner, with its drawable mutated before tinting so the grey
        // filter is not shared with other spinners.
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setIndeterminate(true);
        Drawable drawable = progressBar.getIndeterminateDrawable().mutate();
        drawable.setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.SRC_IN);
        progressBar.setProgressDrawable(drawable);
        progress = new LayoutBox(progressBar);
        this.appendChild(progress);
        progress.setPositionType(YogaPositionType.ABSOLUTE);
        progress.setWidth(LayoutDimensions.dp(25));
        progress.setHeight(LayoutDimensions.dp(25));
        // Starts at 50% of the row width, then a -15dp margin pulls it left. The 25dp box is
        // centred at 12.5dp, so it sits 2.5dp left of centre.
        progress.setPositionPercent(YogaEdge.LEFT, 50);
        progress.setMargin(YogaEdge.LEFT, LayoutDimensions.dp(-15));
        progress.setMargin(YogaEdge.TOP, LayoutDimensions.dp(8));
        // Hidden until setBusy(true).
        progress.hide();

        // Percentage text sits in the bottom-right corner of the row and is cleared when a
        // download ends.
        progressPercentage = new LabelView(context);
        progressPercentage.applyStyles("label.small.almostBlack.alignRight");
        progressPercentage.setPositionType(YogaPositionType.ABSOLUTE);
        progressPercentage.setHeight(LayoutDimensions.dp(15));
        progressPercentage.setWidth(LayoutDimensions.dp(50));
        progressPercentage.setPosition(YogaEdge.BOTTOM, LayoutDimensions.dp(2));
        progressPercentage.setPosition(YogaEdge.RIGHT, LayoutDimensions.dp(5));
        this.appendChild(progressPercentage);
    }

    /**
     * The view given to the super constructor is a LayoutButton, so this cast always holds.
     */
    private LayoutButton getButton() {
        return (LayoutButton) view;
    }

    /**
     * Rejects names that leave baseDir once resolved. For example, "../x.pdf" has a canonical path
     * outside the base and throws IOException. A null baseDir falls back to a relative base.
     */
    private static File attachmentFile(File baseDir, String name) throws IOException {
        File file = new File(baseDir, name);
        File base = baseDir != null ? baseDir : new File("");
        // The separator is added so a sibling such as ".../files2" does not pass as lying inside
        // ".../files".
        String basePath = base.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("invalid attachment name: " + name);
        }
        return file;
    }

    /**
     * Declared after the constructor but assigned in it; both are final and set once.
     */
    private final LayoutBox progress;
    private final LabelView fileName;

    /**
     * The name has no field of its own: it is read back from the label. The extension check, the
     * local lookup and the target file name all use this text.
     */
    public String getAttachmentName() {
        return fileName.getTextView().getText().toString();
    }

    public void setAttachmentName(String attachmentName) {
        // dirty() marks the label's layout node so the new text is measured again.
        this.fileName.setText(attachmentName);
        this.fileName.dirty();
    }

    /**
     * Returns the first of the two local candidates that exists and ends in ".mp3", or null when
     * neither does or when the URL maps to no path.
     */
    private File localVoiceFile(Context context) {
        //check if voice record was precedently recorded and saved in folder
        android.util.Log.d(TAG, "attachmentUrl" + attachmentUrl);
        String savedVoicePath = FilePaths.localPath(attachmentUrl, context);
        File savedVoiceFile;
        if (savedVoicePath != null) {
            savedVoiceFile = new File(savedVoicePath);
            android.util.Log.d(TAG, "got local #1 " + savedVoicePath);
            if(savedVoiceFile.exists() && savedVoicePath.endsWith(".mp3")) {
                return savedVoiceFile;
            }

            // fall back to the attachment name in the chat directory
            String attachmentName = getAttachmentName();
            savedVoicePath = FilePaths.localPath(ChatService.buildDir(cnUid) + attachmentName, context);
            savedVoiceFile = new File(savedVoicePath);
            android.util.Log.d(TAG, "got local #2 " + savedVoicePath);
            if(savedVoiceFile.exists() && savedVoicePath.endsWith(".mp3")) {
                return savedVoiceFile;
            }
        }

        return null;
    }

    // just checks for local file existence
    private boolean localVoiceFileExists() {
        // The same two lookups as localVoiceFile, but any existing file counts, whatever its
        // suffix.
        String savedVoicePath = FilePaths.localPath(attachmentUrl, getContext());
        File savedVoiceFile;
        if (savedVoicePath != null) {
            savedVoiceFile = new File(savedVoicePath);
            android.util.Log.d(TAG, "got local #1 " + savedVoicePath);
            if (savedVoiceFile.exists()) {
                return true;
            }

            // fall back to the attachment name in the chat directory
            String attachmentName = getAttachmentName();
            savedVoicePath = FilePaths.localPath(ChatService.buildDir(cnUid) + attachmentName, getContext());
            savedVoiceFile = new File(savedVoicePath);
            android.util.Log.d(TAG, "got local #2 " + savedVoicePath);
            return savedVoiceFile.exists();
        }
        return false;
    }

    /**
     * Share File to external app
     */
    private void shareFile(File cacheFile, Context context, CheckFileTypeService checkFileTypeService) {
        Uri uri = FileProvider.getUriForFile(context, "com.elbetec.praxis_app.activitys.fileprovider", cacheFile);
        Intent shareIntent = new Intent();
        String mimeType = NetworkManager.getMimeType(uri);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType(mimeType);
        android.util.Log.d(TAG, "sharing mime type: " + mimeType);

        boolean isAllowedMime = false;
        // With no activity able to view the type, the intent falls back to SEND and keeps the
        // stream extra. With a viewer, the data URI is set as well.
        if (mimeType.equals("application/pdf") || mimeType.contains("comma-separated-values") || mimeType.contains("csv") || mimeType.contains("vnd.ms-excel")) {
            shareIntent.setAction(Intent.ACTION_VIEW);
            PackageManager packageManager = context.getPackageManager();
            List<?> activities = packageManager.queryIntentActivities(shareIntent, 0);
            if (activities.isEmpty()) {
                shareIntent.setAction(Intent.ACTION_SEND);
            } else {
                android.util.Log.d(TAG, "there is a reader");
                shareIntent.setData(uri);
            }
            isAllowedMime = true;
        } else if (mimeType.contains("image/")) {
            // Open image with other application available
            shareIntent.setAction(Intent.ACTION_VIEW);
            shareIntent.setData(uri);
            isAllowedMime = true;
        } else if (mimeType.equals("audio/mpeg")) {
            //open voicerecorder activity
            String voiceFilePath = cacheFile.getPath();
            // MP3 files bypass the chooser and go to ChatVoiceActivity with the raw file path, not
            // the content URI.
            Intent voiceIntent = new Intent(context, ChatVoiceActivity.class);
            voiceIntent.putExtra("voice_file_uri", voiceFilePath);
            context.startActivity(voiceIntent);
            return;
        } else {
            // For types outside the named groups, allowedDoctorMimeTypes alone decides.
            isAllowedMime = checkFileTypeService.allowedDoctorMimeTypes().contains(mimeType);
        }

        if (isAllowedMime) {
            // Read permission is granted so the chosen app can open the content URI; refused types
            // show the not-allowed toast.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(shareIntent, cacheFile.getName()));
        } else {
            Toast.makeText(context, StringResources.get("not_allowed_extension"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same rules as shareFile, but starts from an existing URI. MP3 is sent through the chooser as
     * audio/mpeg instead of opening the voice screen.
     */
    private void shareUri(Uri uri, Context context, CheckFileTypeService checkFileTypeService) {
        Intent shareIntent = new Intent();
        String mimeType = NetworkManager.getMimeType(uri);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType(mimeType);
        android.util.Log.d(TAG, "sharing mime type: " + mimeType);

        boolean isAllowedMime = false;
        if(mimeType.equals("application/pdf") || mimeType.contains("comma-separated-values") || mimeType.contains("csv") || mimeType.contains("vnd.ms-excel")) {
            shareIntent.setAction(Intent.ACTION_VIEW);
            PackageManager packageManager = context.getPackageManager();
            List<?> activities = packageManager.queryIntentActivities(shareIntent, 0);
            if(activities.isEmpty()) {
                shareIntent.setAction(Intent.ACTION_SEND);
            } else {
                android.util.Log.d(TAG, "there is pdf reader");
                shareIntent.setData(uri);
            }
            isAllowedMime = true;
        } else if(mimeType.contains("image/")) {
            // Open image with other application available
            shareIntent.setAction(Intent.ACTION_VIEW);
            shareIntent.setData(uri);
            isAllowedMime = true;
        }  else if (mimeType.equals("audio/mpeg")) {
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("audio/mpeg");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            isAllowedMime = true;
        } else {
            isAllowedMime = checkFileTypeService.allowedDoctorMimeTypes().contains(mimeType);
        }

        if(isAllowedMime) {
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The chooser title is the last path segment of the URI, not a file name.
            context.startActivity(Intent.createChooser(shareIntent, uri.getLastPathSegment()));
        } else {
            Toast.makeText(context, StringResources.get("not_allowed_extension"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks the given URL's local path and then the name in the chat directory, so set the name
     * and cnUid before calling. On a hit the row is shown non-busy, with its padding restored and
     * icon and name visible.
     */
    public void setAttachmentUrl(String attachmentUrl) {
        String savedFilePath = FilePaths.localPath(attachmentUrl, getContext());
        File savedFile = new File(savedFilePath);
        android.util.Log.d(TAG, "got local #1 " + savedFilePath);
        boolean usedLocalFile = savedFile.exists();

        if(!usedLocalFile) {
            // fall back to the attachment name in the chat directory
            String attachmentName = getAttachmentName();
            savedFilePath = FilePaths.localPath(ChatService.buildDir(cnUid) + attachmentName, getContext());
            savedFile = new File(savedFilePath);
            android.util.Log.d(TAG, "got local #2 " + savedFilePath);
            usedLocalFile = savedFile.exists();
        }

        if(usedLocalFile) {
            android.util.Log.d(TAG, "using local");
            setBusy(false);
            setPadding(YogaEdge.ALL, LayoutDimensions.dp(5));
            fileIcon.setDisplay(YogaDisplay.FLEX);
            fileName.setDisplay(YogaDisplay.FLEX);
        }
    }

    /**
     * The name is hidden with alpha rather than display, so the row keeps its size while the
     * spinner shows.
     */
    public void setBusy(boolean busy) {
        if(busy) {
            progress.show();
            fileName.view.setAlpha(0f);
        } else {
            progress.hide();
            fileName.view.setAlpha(1f);
        }
    }
}
