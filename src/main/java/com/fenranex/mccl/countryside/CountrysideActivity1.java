package com.fenranex.mccl.countryside;

import com.fenranex.mccl.home.CountrysideActivity;

/**
 * 别的村庄的页面：与我的村庄相同，显示的是"villageid"（int）给出的村庄
 */
public class CountrysideActivity1 extends CountrysideActivity {
}
