// Stand-in for the QQ SDK's QQToken (no registry serves that SDK): the app only passes it on.
package com.tencent.connect.auth;

public class QQToken {
}
