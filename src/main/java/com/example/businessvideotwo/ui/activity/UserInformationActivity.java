/*
 * Runs the user information screen: it binds click listeners to the back button and four rows, and
 * it fetches profile data through a view model whose userInfo updates reach UserInfoObserver. The
 * profile is fetched on creation and again on every resume, and creation also posts a page-view
 * form carrying the stored token and the device IP. Choosing an avatar opens a single-image camera
 * or gallery flow with a square crop. onActivityResult uploads the compressed file and shows a
 * loading dialog the first time.
 */
package com.example.businessvideotwo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelLazy;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.houhan.suxuepy.R;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import app.business.video.base.BaseActivity;
import app.business.video.databinding.UserInformationBinding;
import app.business.video.ui.activity.AvatarUploadCallback;
import app.business.video.ui.activity.BackClickListener;
import app.business.video.ui.activity.Line1ClickListener;
import app.business.video.ui.activity.Line2ClickListener;
import app.business.video.ui.activity.Line3ClickListener;
import app.business.video.ui.activity.Line4ClickListener;
import app.business.video.ui.activity.PageViewCallback;
import app.business.video.ui.activity.UserInfoObserver;
import app.business.video.ui.viewmodel.FetchUserInfoBlock;
import app.business.video.ui.viewmodel.UserInformationViewModel;
import app.business.video.util.ImageEngineFactory;
import app.common.kit.KitUtils;
import app.common.kit.view.dialog.LoadingDialog;
import app.net.client.core.model.FileInput;
import app.net.client.core.request.PostFormRequest;
import app.net.client.core.request.RequestCall;
import app.tools.util.AppUtils;

import kotlin.Lazy;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Reflection;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@Route(path = "/main/UserInformationActivity")
public final class UserInformationActivity extends BaseActivity<UserInformationBinding> {

    /**
     * Resolved on first getValue, using the store and factory producers built from this activity.
     */
    public final Lazy<UserInformationViewModel> viewModel;

    public LoadingDialog loadingDialog;

    /**
     * Becomes true once the first upload's dialog has been handled, after which later uploads skip
     * building another dialog.
     */
    public boolean loadingShown;

    public UserInformationActivity() {
        super(Inflater.INSTANCE);
        viewModel = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(UserInformationViewModel.class), new ViewModelStoreProducer(this), new ViewModelFactoryProducer(this));
    }

    @Override
    public void initView() {

        // Bold is faked on the paint instead of coming from a bold typeface, so it applies
        // whatever font the title uses.
        getBinding().title.getPaint().setFakeBoldText(true);

        getBinding().back.setOnClickListener(new BackClickListener(this));

        getBinding().line1.setOnClickListener(new Line1ClickListener(this));

        getBinding().line2.setOnClickListener(new Line2ClickListener(this));

        getBinding().line3.setOnClickListener(new Line3ClickListener(this));

        getBinding().line4.setOnClickListener(new Line4ClickListener(this));

    }

    @Override
    public void observeViewModel() {

        // Observed with this activity as lifecycle owner, so delivery of updates follows the
        // screen's lifecycle.
        this.viewModel.getValue().userInfo.observe(this, new UserInfoObserver(this));
    }

    /**
     * Fire-and-forget: the fetch is launched in the view model's coroutine scope and nothing is
     * returned to the caller.
     */
    public final void loadUserInfo() {

        UserInformationViewModel model = this.viewModel.getValue();
        Objects.requireNonNull(model);
        // Runs the user info request in the view model's coroutine scope
        BuildersKt.launch(ViewModelKt.getViewModelScope(model), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FetchUserInfoBlock(model, null));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        loadUserInfo();

        String ip = AppUtils.getIpAddress(this);
        // The token falls back to an empty string when it is not stored, and a null IP is replaced
        // the same way two lines below, so both form fields are always present.
        String token = AppUtils.getParam(this, "token", "").toString();

        ArrayList<FileInput> files = new ArrayList<FileInput>();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("token", token);
        params.put("ip", ip == null ? "" : ip);
        PostFormRequest request = new PostFormRequest("https://api.study-app.example/api/tongji/tongJiPv", this, params, null, files, 0);

        RequestCall call = new RequestCall(request);
        // PageViewCallback receives the response; this request has no headers and no files.
        call.execute(new PageViewCallback());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate on a fresh start as well, so a launch requests the profile twice,
        // and each later resume refreshes it again.
        loadUserInfo();
    }

    /**
     * isActionCapture picks the camera over the gallery; both are limited to images, and the rest
     * of the configuration chain is shared.
     */
    public final void openPictureSelector(boolean isActionCapture) {

        PictureSelectionModel selectionModel = (isActionCapture) ? PictureSelector.create(this).openCamera(PictureMimeType.ofImage())
                : PictureSelector.create(this).openGallery(PictureMimeType.ofImage());

        // maxSelectNum(1) keeps the result to at most one item, which onActivityResult relies on
        // when it reads only index 0.
        PictureSelectionModel model = selectionModel.loadImageEngine(ImageEngineFactory.create()).selectionMode(100).maxSelectNum(1);

        model = model.isEnableCrop(true).previewImage(true).circleDimmedLayer(true).showCropFrame(false);

        model = model.isZoomAnim(false).showCropGrid(false).scaleEnabled(true).rotateEnabled(false);

        // A 7:7 ratio gives a square crop under the circular dimmed layer; compression is enabled
        // because onActivityResult reads getCompressPath.
        model = model.withAspectRatio(7, 7).compress(true).minimumCompressSize(100);

        model.forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {

            // A null list and an empty list both leave empty true, so handling ends without an
            // upload.
            List<LocalMedia> selected = PictureSelector.obtainMultipleResult(data);
            boolean empty = true;
            if (selected != null && !selected.isEmpty()) {
                empty = false;
            }
            if (!empty) {
                // Only the first item is used, and a null or empty compress path also skips the
                // upload.
                String path = selected.get(0).getCompressPath();
                if (path != null && path.length() != 0) {
                    empty = false;
                } else {
                    empty = true;
                }
                if (!empty) {
                    ArrayList<FileInput> files = new ArrayList<FileInput>();
                    LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
                    linkedHashMap.put("Content-Type", "application/json; charset=utf-8");
                    File file = new File(path);
                    // The file is sent as the form part "file" under its own name; no token or
                    // other form params are attached.
                    FileInput filePart = new FileInput("file", file.getName(), file);
                    files.add(filePart);
                    PostFormRequest request = new PostFormRequest("https://api.study-app.example/api/login/images", null, null, linkedHashMap, files, 0);
                    RequestCall call = new RequestCall(request);
                    // AvatarUploadCallback is given this activity and handles the upload's
                    // response.
                    call.execute(new AvatarUploadCallback(this));
                    if (!this.loadingShown) {
                        // 展示加载提示框
                        LoadingDialog dialog = new LoadingDialog(this, R.style.CenterDialogWithoutStyle);
                        this.loadingDialog = dialog;
                        dialog.message = "请稍后";
                        try {
                            // A newly constructed dialog is not yet showing, so this branch shows
                            // it and then edits its window attributes to make a 100 by 100 dp
                            // square centred on screen.
                            if (!dialog.isShowing()) {
                                dialog.show();
                                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                                layoutParams.width = KitUtils.dpToPx(dialog.context, 100);
                                layoutParams.height = KitUtils.dpToPx(dialog.context, 100);
                                dialog.getWindow().setAttributes(layoutParams);
                                dialog.getWindow().setGravity(Gravity.CENTER);
                            }
                            else {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            // Errors while showing or sizing the dialog are only logged, and
                            // loadingShown is still set below.
                            e.printStackTrace();
                        }
                        // Set even when showing failed, so no later selection in this activity
                        // creates another dialog.
                        this.loadingShown = true;
                    }
                }
            }
        }
    }
}
