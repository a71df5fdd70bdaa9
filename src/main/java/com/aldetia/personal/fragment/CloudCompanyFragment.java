package com.aldetia.personal.fragment;

import com.galravio.cloud_comm.R;
import com.galravio.main.BaseFragment;

import org.xutils.view.annotation.ContentView;

/**
 * 企业登录页
 */
@ContentView(R.layout.fragment_cloud_company)
public class CloudCompanyFragment extends BaseFragment {
}
