package com.elmelia;

import com.jalnetor.activity.MyFragment;
import com.elmelia.activity.MdActivity;

public class MdFragment extends MyFragment<MdActivity> {
}
