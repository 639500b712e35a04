/*
 * Carries one PersonalInfoBean, set at construction, in a public field; the bean is stored by
 * reference, not copied.
 */
package com.almebex.sport.eventbus;

import com.almebex.sport.net.bean.PersonalInfoBean;

public class PersonInfoEventBus {
    public PersonalInfoBean bean;

    public PersonInfoEventBus(PersonalInfoBean bean) {
        this.bean = bean;
    }
}
