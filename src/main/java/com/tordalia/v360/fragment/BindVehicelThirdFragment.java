/*
 * A form screen, the last step of binding a vehicle, edits the stored vehicle's plate, VIN, engine
 * number, brand, series, displacement, transmission and fuel, then sends them to the server. On
 * creation the fields are filled from MyApplication's data manager. The brand, series and
 * displacement lists come from a vehicle dictionary, parsed from cached JSON or else fetched and
 * cached. Finishing runs a chain of requests, each started from the previous one's uiSuccess:
 * getVehicleInfo by VIN, then modifyVehicleInfo, bindDeviceVehicle and signin, ending on the main
 * tab. Scanning a VIN runs getVehicleInfo too, but the vinChange flag makes that reply refill the
 * form instead of going on to modifyVehicleInfo.
 */
package com.tordalia.v360.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.chat.client.config.AccountSettings;
import com.tordalia.chat.client.data.MyCardManager;
import com.tordalia.oxygen.util.JsonUtils;
import com.tordalia.oxygen.util.PlateNumberValidator;
import com.tordalia.oxygen.net.BaseBean;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.net.NetWorkHelp;
import com.tordalia.oxygen.net.NetWorkHelpInterf;
import com.tordalia.v360.ActivityStack;
import com.tordalia.v360.MyApplication;
import com.tordalia.v360.base.BaseFragment;
import com.tordalia.v360.bean.GetVehicleDictionaryBean;
import com.tordalia.v360.bean.GetVehicleDictionaryBean.BrandDate;
import com.tordalia.v360.bean.GetVehicleDictionaryBean.SeriesDate;
import com.tordalia.v360.bean.GetVehicleInfoBean;
import com.tordalia.v360.bean.SigninBean;
import com.tordalia.v360.common.VehiclePrefs;
import com.tordalia.v360.model.CodeTable;
import com.tordalia.v360.net.PackagePostData;
import com.tordalia.v360.utils.AppUtils;
import com.tordalia.v360.widget.DropDownAdapter;
import com.tordalia.v360.widget.DropDownBox;
import com.tordalia.v360.widget.DropDownListener;
import com.tordalia.v360c.R;
import com.google.zxing.client.android.CaptureActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Lifecycle order matters: onCreate reads the arguments and creates netHelper, onCreateView finds
 * the views, and onActivityCreated fills them and may already send the dictionary request, so it
 * needs both.
 */
public class BindVehicelThirdFragment extends BaseFragment implements View.OnClickListener, NetWorkHelpInterf, DropDownListener {
    private EditText carLicensePlateText;
    private EditText arrangementText, engeeText;
    private DropDownBox carBrandText, carTypeText, engeeDischargeText, transmissionTypeText, fuelTypeText;

    private Dialog progressDialog;
    /**
     * Ids and codes behind the dropdowns; the boxes show only names, and the requests and
     * preferences use these values.
     */
    private String seriesId, fuelType, transmissionType, brandId;
    private GetVehicleInfoBean vehicleInfoBean;
    private GetVehicleDictionaryBean dictionaryBean;
    private List<SeriesDate> carTypesData;
    private List<BrandDate> brandList;
    private HashMap<String, String> transmissionMap, fuelMap;
    private Button lastStepButton, finishButton;
    private FragmentManager fragmentManager;
    private ImageView vinImage;
    /**
     * Filled from a getVehicleInfo reply and passed on unchanged to modifyVehicleInfo and the
     * saved preferences.
     */
    private String vin, vehicleId, totalMile, foursServiceTel, insuranceTel, auditTime;
    private Button bindThirdBackButton;
    /**
     * Taken from the "type" argument; it is 0 when no arguments were set. Type 1 turns the
     * last-step button into a back button that finishes the activity.
     */
    private int type;
    /**
     * Stays true until a brand is picked. While true, setCarType keeps the stored series and its
     * displacements; afterwards it switches to the brand's first series.
     */
    private boolean isFirst = true;
    /**
     * Stays true until a brand or series is picked. While true, filling the displacement list also
     * restores the stored displacement name.
     */
    private boolean isSilent = true;
    /**
     * True after a VIN scan. It keeps setCardatas from overwriting the scanned VIN and makes a
     * getVehicleInfo reply refill the form. The finish click clears it so that reply goes on to
     * modifyVehicleInfo instead.
     */
    private boolean vinChange = false;

    /**
     * The type goes into the arguments bundle, so it is read back in onCreate and survives the
     * fragment being recreated.
     */
    public static BindVehicelThirdFragment newInstance(int type) {
        BindVehicelThirdFragment fragment = new BindVehicelThirdFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Plate, VIN and engine number are read trimmed from the fields, brand, series and
     * displacement names are read as shown, and the ids and codes come from the fields and
     * parameters. The reply arrives in uiSuccess under the "modifyVehicleInfo" thread name.
     */
    private void modifyVehicleRequest(String vehicleId, String brandId, String seriesId, String totalMile, String foursService, String insuranceTel, String auditTime) {
        String modifyVehicleInfoParams = PackagePostData.modifyVehicleInfo(MyApplication.getDataManager().token, vehicleId,
                carLicensePlateText.getText().toString().trim(), arrangementText.getText().toString().trim(), engeeText.getText()
                        .toString().trim(), brandId, carBrandText.getText().toString(), seriesId, carTypeText.getText().toString(),
                engeeDischargeText.getText().toString(), transmissionType, fuelType, totalMile, foursService, insuranceTel,
                auditTime);
        netHelper.netPost("modifyVehicleInfo", MyApplication.baseUrl, modifyVehicleInfoParams, BaseBean.class);
    }

    /**
     * A null list, which means no series matched, leaves the displacement box and its adapter as
     * they were.
     */
    private void setAirFlow(List<String> series) {
        if (series != null) {
            String keyStrings[] = new String[series.size()];
            String valStrings[] = new String[series.size()];
            for (int i = 0; i < series.size(); i++) {
                // A displacement's key and shown value are the same string, so the key passed to
                // onItemSelected is the displacement text itself.
                valStrings[i] = keyStrings[i] = series.get(i);
            }
            DropDownAdapter displacementAdapter = new DropDownAdapter(engeeDischargeText, keyStrings, valStrings);
            engeeDischargeText.setAdapter(displacementAdapter);
            // The stored displacement name is written back only until the user picks a brand or
            // series. After that the adapter is replaced but the box text is not touched.
            if (isSilent) {
                engeeDischargeText.setText(MyApplication.getDataManager().displacement);
            }
        }
    }

    /**
     * 请求车辆车型
     */
    private void getDictionary() {
        showProgress("getVehicleDictionary");
        // The md5 stored with the cached dictionary is sent with the request. The reply is handled
        // in uiSuccess under "getVehicleDictionary".
        String params = PackagePostData.getVehicleDictionary(MyApplication.getDataManager().md5);
        netHelper.netPost("getVehicleDictionary", MyApplication.baseUrl, params, GetVehicleDictionaryBean.class);
    }

    /**
     * 告诉adapter更新数据
     */
    private void refreshEngeeList() {
        // brandId is set by setCardatas, a brand pick or a getVehicleInfo reply. When no brand
        // matches it, carTypesData and the series box keep their previous state.
        for (BrandDate brandDate : brandList) {
            if (brandDate.brandId.equals(brandId)) {
                carTypesData = brandDate.seriesList;
                setCarType();
                break;
            }
        }
    }

    /**
     * Used after a series pick. It searches the current brand's series for seriesId and, when none
     * matches, passes null, which leaves the displacement box unchanged.
     */
    private void setAirFlow() {
        List<String> series = null;
        for (SeriesDate seriesDate : carTypesData) {
            if (seriesDate.seriesId.equals(seriesId)) {
                series = seriesDate.displacementList;
                break;
            }
        }
        setAirFlow(series);
    }

    /**
     * Each brand's id is its key and its name is what is shown. The box text is then put back to
     * the stored brand name, so loading the list does not look like a selection.
     */
    private void setCarBrand() {
        String[] keyStrings = new String[brandList.size()];
        String[] valStrings = new String[brandList.size()];
        for (int i = 0; i < brandList.size(); i++) {
            BrandDate asBean = brandList.get(i);
            keyStrings[i] = asBean.brandId;
            valStrings[i] = asBean.brandName;
        }
        DropDownAdapter adapter = new DropDownAdapter(carBrandText, keyStrings, valStrings);
        carBrandText.setAdapter(adapter);
        carBrandText.setOnItemSelectedListener(this);
        carBrandText.setText(MyApplication.getDataManager().brandName);
    }

    /**
     * Builds the series dropdown from carTypesData, which refreshEngeeList has just set from the
     * matching brand, then sets up the displacements.
     */
    private void setCarType() {
        String[] keyStrings = new String[carTypesData.size()];
        String[] valStrings = new String[carTypesData.size()];
        for (int j = 0; j < carTypesData.size(); j++) {
            SeriesDate asBean = carTypesData.get(j);
            keyStrings[j] = asBean.seriesId;
            valStrings[j] = asBean.seriesName;
        }
        DropDownAdapter adapter = new DropDownAdapter(carTypeText, keyStrings, valStrings);
        carTypeText.setAdapter(adapter);
        carTypeText.setOnItemSelectedListener(this);
        List<String> series = null;
        // On the first fill the stored series name stays in the box and the stored seriesId picks
        // the displacements. A brand pick instead makes the brand's first series current. For
        // example, picking a brand whose series list begins with id "S1" sets seriesId to "S1" and
        // loads S1's displacements.
        if (isFirst) {
            carTypeText.setText(MyApplication.getDataManager().seriesName);
            for (SeriesDate seriesDate : carTypesData) {
                if (seriesDate.seriesId.equals(seriesId)) {
                    series = seriesDate.displacementList;
                    break;
                }
            }
        } else {
            seriesId = carTypesData.get(0).seriesId;
            series = carTypesData.get(0).displacementList;
        }
        setAirFlow(series);
    }

    /**
     * Copies the stored vehicle into the form. The transmission and fuel boxes show names
     * translated from the stored codes, while the codes themselves go into transmissionType and
     * fuelType.
     */
    private void setCardatas() {
        carLicensePlateText.setText(MyApplication.getDataManager().lpno);
        // A scanned VIN is kept when the form is filled again.
        if (!vinChange) {
            arrangementText.setText(MyApplication.getDataManager().vin);
        }
        engeeText.setText(MyApplication.getDataManager().engineNum);
        carBrandText.setText(MyApplication.getDataManager().brandName);
        carTypeText.setText(MyApplication.getDataManager().seriesName);
        engeeDischargeText.setText(MyApplication.getDataManager().displacement);
        // The ids behind the shown names, so an unedited form sends and saves them unchanged.
        brandId = MyApplication.getDataManager().brandId;
        seriesId = MyApplication.getDataManager().seriesId;
        String transmissionTypeStr = CodeTable.translate(MyApplication.getDataManager().transmissionType, CodeTable.transmissionCodes,
                CodeTable.transmissionNames);
        transmissionTypeText.setText(transmissionTypeStr);
        transmissionType = MyApplication.getDataManager().transmissionType;
        String fuelTypeStr = CodeTable.translate(MyApplication.getDataManager().fuelType, CodeTable.fuelCodes, CodeTable.fuelNames);
        fuelTypeText.setText(fuelTypeStr);
        fuelType = MyApplication.getDataManager().fuelType;
    }

    /**
     * Uses the dictionary JSON cached by the getVehicleDictionary reply when it parses. Otherwise
     * it requests the dictionary, and the reply builds the same lists.
     */
    private void loadCache() {
        dictionaryBean = JsonUtils.fromJson(MyApplication.getDataManager().dictionaryData, GetVehicleDictionaryBean.class);
        if (dictionaryBean != null) {
            brandList = dictionaryBean.dataList;
            setCarBrand();
            refreshEngeeList();
        } else {
            // The lists stay empty until the reply arrives; uiSuccess then runs setCarBrand and
            // refreshEngeeList.
            getDictionary();
        }
    }

    /**
     * Signs in again with the stored phone number, password and push id after the device is bound.
     * firstOpen is sent as its string form.
     */
    private void extraLogin() {
        showProgress("signin");
        String signinParams = PackagePostData.signin(MyApplication.getDataManager().phoneNum, MyApplication.getDataManager().passWord,
                MyApplication.getDataManager().pushId, MyApplication.getDataManager().firstOpen + "");
        postNet("signin", signinParams, SigninBean.class);
    }

    /**
     * Only finds the views. The plate field is tagged "lpno"; this code never reads that tag.
     */
    public void init(View root) {
        carLicensePlateText = root.findViewById(R.id.third_license_plate_number_text);
        carLicensePlateText.setTag("lpno");
        arrangementText = root.findViewById(R.id.third_vin_text);
        engeeText = root.findViewById(R.id.third_engee_code_text);

        carBrandText = root.findViewById(R.id.third_brand_text);
        carTypeText = root.findViewById(R.id.third_car_type_text);
        engeeDischargeText = root.findViewById(R.id.third_engee_discharge_text);
        transmissionTypeText = root.findViewById(R.id.third_transmission_types_text);
        fuelTypeText = root.findViewById(R.id.third_fuel_types_text);

        lastStepButton = root.findViewById(R.id.third_last_step_button);
        finishButton = root.findViewById(R.id.third_finish_button);
        vinImage = root.findViewById(R.id.third_vin_image);
        bindThirdBackButton = root.findViewById(R.id.bind_third_back_button);
    }

    /**
     * Builds the fixed transmission and fuel dropdowns from CodeTable and then fills the form. It
     * needs the views found in init, so it runs from onActivityCreated.
     */
    public void initBox() {
        createProgressDialog();
        transmissionMap = new HashMap<String, String>();
        // Codes and names are paired by index, so each names array must be at least as long as its
        // codes array.
        for (int i = 0; i < CodeTable.transmissionCodes.length; i++) {
            transmissionMap.put(CodeTable.transmissionCodes[i], CodeTable.transmissionNames[i]);
        }
        DropDownAdapter adapter = new DropDownAdapter(transmissionTypeText, CodeTable.transmissionCodes, CodeTable.transmissionNames);
        transmissionTypeText.setAdapter(adapter);
        transmissionTypeText.setOnItemSelectedListener(this);

        fuelMap = new HashMap<String, String>();
        for (int i = 0; i < CodeTable.fuelCodes.length; i++) {
            fuelMap.put(CodeTable.fuelCodes[i], CodeTable.fuelNames[i]);
        }
        DropDownAdapter fuelAdapter = new DropDownAdapter(fuelTypeText, CodeTable.fuelCodes, CodeTable.fuelNames);
        fuelTypeText.setAdapter(fuelAdapter);
        fuelTypeText.setOnItemSelectedListener(this);

        // Kept for the last-step button, which pops the back stack when type is not 1.
        fragmentManager = getFragmentManager();
        if (type == 1) {
            lastStepButton.setText(getResources().getString(R.string.back));
        }

        // setCardatas comes first, so the stored brand and series ids pick the series and
        // displacements that loadCache fills in. The dropdowns then put the stored brand, series
        // and displacement names back over whatever their adapters show.
        setCardatas();
        loadCache();

    }

    @Override
    public void onItemSelected(DropDownBox dropDownBox, int pos, String key, String value) {
        // The key is the picked entry's id or code, as refreshEngeeList, setAirFlow and the
        // requests expect; the box itself shows the name.
        if (dropDownBox.equals(carBrandText)) {
            // A brand pick switches setCarType to the brand's first series and stops restoring the
            // stored displacement.
            isFirst = false;
            isSilent = false;
            brandId = key;
            refreshEngeeList();
        } else if (dropDownBox.equals(carTypeText)) {
            // A series pick keeps the brand's series list and reloads only the displacements for
            // the picked seriesId.
            isSilent = false;
            seriesId = key;
            setAirFlow();
        } else if (dropDownBox.equals(transmissionTypeText)) {
            transmissionType = key;
        } else if (dropDownBox.equals(fuelTypeText)) {
            fuelType = key;
        }
    }

    /**
     * 请求绑定设备
     */
    public void bindDevice(String vehicleId) {
        // Sends the vehicle id from the getVehicleInfo reply together with the stored device id.
        // Success starts extraLogin; finishing in any way dismisses the progress HUD.
        String bindParams = PackagePostData.getBindDeviceVehicleString(MyApplication.getDataManager().token, vehicleId,
                MyApplication.getDataManager().deviceId);
        netHelper.netPost("bindDeviceVehicle", MyApplication.baseUrl, bindParams, BaseBean.class);
    }

    /**
     * The fragment itself handles all four clicks and sorts them by view id in onClick.
     */
    public void bindListeners() {
        lastStepButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        vinImage.setOnClickListener(this);
        bindThirdBackButton.setOnClickListener(this);
    }

    /**
     * 获取车辆详情
     *
     * @param vin
     */
    public void vehicleDetail(String vin) {
        // The vehicle id is sent empty, so the vehicle is looked up by VIN alone.
        String getVehicleInfoString = PackagePostData.getVehicleInfoString(MyApplication.getDataManager().token, "", vin);
        netHelper.netPost("getVehicleInfo", MyApplication.baseUrl, getVehicleInfoString, GetVehicleInfoBean.class);
    }

    /**
     * Stores the vehicle id from the latest getVehicleInfo reply, whether that reply refills the
     * form or leads on to modifyVehicleInfo.
     */
    public void saveVId() {
        SharedPreferences preferences = VehiclePrefs.getDefaultPrefs(getActivity());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("vehicleId", vehicleId);
        // commit writes synchronously, so the id is on disk before the next request goes out.
        editor.commit();
    }

    /**
     * Saves the form as sent plus the mileage, phone numbers and audit time from the
     * getVehicleInfo reply. It runs right after bindDeviceVehicle is sent, without waiting for its
     * reply.
     */
    public void saveVehicleInfo() {
        SharedPreferences preferences = VehiclePrefs.getDefaultPrefs(getActivity());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("lpno", carLicensePlateText.getText().toString().trim());
        editor.putString("vin", arrangementText.getText().toString().trim());
        editor.putString("engineNum", engeeText.getText().toString().trim());
        editor.putString("brandId", brandId);
        editor.putString("brandName", carBrandText.getText().toString());
        editor.putString("seriesId", seriesId);
        editor.putString("seriesName", carTypeText.getText().toString());
        editor.putString("displacement", engeeDischargeText.getText().toString());
        editor.putString("transmissionType", transmissionType);
        editor.putString("fuelType", fuelType);
        editor.putString("foursServiceTel", foursServiceTel);
        editor.putString("insuranceTel", insuranceTel);
        editor.putString("totalMile", totalMile);
        editor.putString("auditTime", auditTime);
        editor.commit();
    }

    /**
     * The HUD cannot be dismissed by a touch outside it. Only onStop, the request callbacks below,
     * or a later state change close it.
     */
    public void createProgressDialog() {
        progressDialog = new Dialog(getActivity(), R.style.OF_ProgressHUD);
        progressDialog.setContentView(R.layout.of_progress_hud);
        TextView tv = progressDialog.findViewById(R.id.hud_protext);
        // The HUD's text is hidden, so only its layout shows.
        tv.setVisibility(View.GONE);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initBox();
        bindListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1130 is the request code passed to startActivityForResult in onClick for the scanner.
        if (requestCode == 1130) {
            // 处理扫描结果（在界面上显示）
            if (resultCode == Activity.RESULT_OK) {
                // The scanned text replaces the VIN as is, without the 17-character check the
                // finish button applies.
                String scanResult = data.getStringExtra("SCAN_RESULT");
                vin = scanResult;
                arrangementText.setText(scanResult);
                // With the flag set, the getVehicleInfo reply below refills the form from the
                // server record for this VIN.
                vinChange = true;
                vehicleDetail(vin);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_third_back_button:
                getActivity().finish();
                break;
            case R.id.third_vin_image:
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                startActivityForResult(intent, 1130);
                break;
            case R.id.third_last_step_button:
                // Type 1 means this screen was opened on its own, so there is no earlier step to
                // pop back to.
                if (type == 1) {
                    getActivity().finish();
                } else {
                    fragmentManager.popBackStack();
                }
                break;
            case R.id.third_finish_button:
                String licenseText = carLicensePlateText.getText().toString().trim();
                // Any required field that is empty or a dash stops the submit. isEmptyOrDash is
                // applied to the trimmed text, including the dropdowns' shown names.
                if (AppUtils.isEmptyOrDash(licenseText) || AppUtils.isEmptyOrDash(licenseText) || AppUtils.isEmptyOrDash(arrangementText.getText().toString().trim())
                        || AppUtils.isEmptyOrDash(engeeText.getText().toString().trim()) || AppUtils.isEmptyOrDash(carBrandText.getText().toString().trim())
                        || AppUtils.isEmptyOrDash(carTypeText.getText().toString().trim())
                        || AppUtils.isEmptyOrDash(engeeDischargeText.getText().toString().trim())
                        || AppUtils.isEmptyOrDash(transmissionTypeText.getText().toString().trim())
                        || AppUtils.isEmptyOrDash(fuelTypeText.getText().toString().trim())) {
                    Toast.makeText(getActivity(), R.string.please_finish_data, Toast.LENGTH_SHORT).show();
                } else if (arrangementText.getText().toString().trim().length() != 17) {
                    Toast.makeText(getActivity(), R.string.warn_vin_code_length, Toast.LENGTH_SHORT).show();
                } else if (!PlateNumberValidator.isValid(carLicensePlateText.getText().toString().trim())) {
                    Toast.makeText(getActivity(), R.string.lpno_error, Toast.LENGTH_SHORT).show();
                } else {
                    // Clearing the flag makes the getVehicleInfo reply go on to modifyVehicleInfo
                    // instead of refilling the form. The progress HUD shown here is dismissed on a
                    // getVehicleInfo or modifyVehicleInfo error or failure, or when bindDeviceVehicle
                    // finishes.
                    vinChange = false;
                    vehicleDetail(arrangementText.getText().toString().trim());
                    progressDialog.show();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without arguments, type stays 0 and the screen behaves as a step inside the bind flow.
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
        }
        // netHelper is created before the view exists because initBox may send the dictionary
        // request as soon as the activity is created.
        netHelper = new NetWorkHelp(getActivity(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated without attaching it, as a fragment must, and init keeps references
        // to its widgets.
        View root = inflater.inflate(R.layout.bind_vehicel_third_dialog, container, false);
        init(root);
        return root;
    }

    @Override
    public void onStop() {
        // The dialog exists by now, since onActivityCreated runs before onStop. Dismissing it here
        // keeps a shown HUD from outliving the visible screen.
        progressDialog.dismiss();
        super.onStop();
    }

    @Override
    public void uiError(NetMessageInfo info) {
        // Only these two requests follow the HUD shown by the finish click, so only their errors
        // close it here. The base class still handles the error itself.
        if ("modifyVehicleInfo".equals(info.threadName) || "getVehicleInfo".equals(info.threadName)) {
            progressDialog.dismiss();
        }
        super.uiError(info);
    }

    @Override
    public void uiFailure(NetMessageInfo info) {
        if ("modifyVehicleInfo".equals(info.threadName) || "getVehicleInfo".equals(info.threadName)) {
            progressDialog.dismiss();
        }
        super.uiFailure(info);
    }

    @Override
    public void uiFinish(NetMessageInfo info) {
        // bindDeviceVehicle is the last step that runs under the finish-click HUD, so the HUD
        // closes here whether binding succeeded or not.
        if ("bindDeviceVehicle".equals(info.threadName)) {
            progressDialog.dismiss();
        }
        super.uiFinish(info);
    }

    @Override
    public void uiSuccess(NetMessageInfo info) {
        super.uiSuccess(info);
        // The base class handles success first, then each thread name moves the chain on:
        // getVehicleInfo, modifyVehicleInfo, bindDeviceVehicle, signin.
        if ("getVehicleInfo".equals(info.threadName)) {
            vehicleInfoBean = (GetVehicleInfoBean) info.responsebean;
            // A null reply bean stops the chain here, and no later request is sent.
            if (vehicleInfoBean != null) {
                vehicleId = vehicleInfoBean.vehicleId;
                totalMile = vehicleInfoBean.totalMile;
                foursServiceTel = vehicleInfoBean.foursServiceTel;
                insuranceTel = vehicleInfoBean.insuranceTel;
                auditTime = vehicleInfoBean.auditTime;
                // The reply's vehicle id is stored before either branch runs, so a scan also
                // replaces the saved id.
                saveVId();
                if (vinChange) {
                    // The fields are refilled from the reply, names and ids alike; the scanned VIN
                    // stays in place.
                    carLicensePlateText.setText(vehicleInfoBean.lpno);
                    engeeText.setText(vehicleInfoBean.engineNum);
                    carBrandText.setText(vehicleInfoBean.brandName);
                    carTypeText.setText(vehicleInfoBean.seriesName);
                    engeeDischargeText.setText(vehicleInfoBean.displacement);
                    transmissionTypeText.setText(CodeTable.translate(vehicleInfoBean.transmissionType, CodeTable.transmissionCodes,
                            CodeTable.transmissionNames));
                    transmissionType = vehicleInfoBean.transmissionType;
                    fuelTypeText.setText(CodeTable.translate(vehicleInfoBean.fuelType, CodeTable.fuelCodes, CodeTable.fuelNames));
                    fuelType = vehicleInfoBean.fuelType;
                    seriesId = vehicleInfoBean.seriesId;
                    brandId = vehicleInfoBean.brandId;
                } else {
                    // The flag is set again, so a later getVehicleInfo reply, such as one after a
                    // scan, refills the form instead of submitting.
                    vinChange = true;
                    modifyVehicleRequest(vehicleId, brandId, seriesId, totalMile, foursServiceTel, insuranceTel, auditTime);

                }
            }
        } else if ("bindDeviceVehicle".equals(info.threadName)) {
            // After the device is bound, signing in again refreshes the session before the app
            // restarts on the main tab.
            extraLogin();
        } else if ("signin".equals(info.threadName)) {
            SigninBean beanFromJson = (SigninBean) info.responsebean;
            AppUtils.saveSigninInfo(beanFromJson, getActivity(), MyApplication.getDataManager().phoneNum, MyApplication
                    .getDataManager().passWord);
            AccountSettings.saveAccount(getActivity(), MyApplication.getDataManager().phoneNum);
            MyCardManager.setCardKey(MyApplication.getDataManager().phoneNum);
            // Stores the sign-in result and account, sets the card key, starts the XMPP service,
            // then restarts the app's activities on the main tab.
            getMyApplication().startXmppService();
            ActivityStack.restartToMainTab(getActivity());
        } else if ("modifyVehicleInfo".equals(info.threadName)) {
            // The bind request and the local save both use the vehicleId from the getVehicleInfo
            // reply that started this chain.
            bindDevice(vehicleId);
            saveVehicleInfo();
        } else if ("getVehicleDictionary".equals(info.threadName)) {
            dictionaryBean = (GetVehicleDictionaryBean) info.responsebean;
            // Builds the brand list and the stored brand's series from the new dictionary, as
            // loadCache does for a cached one.
            brandList = dictionaryBean.dataList;
            setCarBrand();
            refreshEngeeList();
            SharedPreferences preferences = VehiclePrefs.getDefaultPrefs(getActivity());
            SharedPreferences.Editor editor = preferences.edit();
            // The md5 is cached next to the JSON; getDictionary sends it with the request, and
            // loadCache reads the JSON on the next start.
            editor.putString("md5", dictionaryBean.md5);
            editor.putString("dictionaryData", JsonUtils.toJson(dictionaryBean));
            editor.commit();
        }
    }
}
