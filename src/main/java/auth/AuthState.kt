/*
 * The device a sign-in is for (AccountClient.login): StbInfo, whose id, model and preferences the
 * login uses.
 */
package auth

import android.content.Context
import app.ui.StbInfo

class AuthState(ctx: Context) : StbInfo(ctx)
