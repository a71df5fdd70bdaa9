package com.aldetia.personal.fragment;

import com.galravio.cloud_comm.R;
import com.galravio.main.BaseFragment;

import org.xutils.view.annotation.ContentView;

/**
 * 个人登录页
 */
@ContentView(R.layout.fragment_cloud_person)
public class CloudPersonFragment extends BaseFragment {
}
