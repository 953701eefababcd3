/*
 * Three public string fields; toString prints them under the prefix ldentitybean, not the class
 * name, which matters when searching logs.
 */
package bravavan.cllpl.com.myapplication.bean;

/**
 * <身份认证和健康证>
 */
public class IdentityHealthy {
    public String identity_z;
    public String identity_f;
    public String pic;

    @Override
    public String toString() {
        return "ldentitybean{" +
                "identity_z='" + identity_z + '\'' +
                ", identity_f='" + identity_f + '\'' +
                ", pic='" + pic + '\'' +
                '}';
    }
}
