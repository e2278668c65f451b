/*
 * Wraps a g.n_2 and satisfies both AdViewController and g.n_2 by forwarding each call, with its
 * arguments unchanged, to that delegate and returning its result directly. No method adds logic,
 * caching, checks or conversion, so behaviour, thread rules and null results all come from the
 * delegate. A caller that holds this object only as an AdViewController still reaches every
 * service the delegate offers. The separate controller field is public state set from outside and
 * plays no part in forwarding.
 */
package app.ads;

import android.content.Context;

import com.draratix.android.sdk.activity.DraraTixBaseViewController;
import com.draratix.android.sdk.analytics.ClientErrorControllerIf;
import com.draratix.android.sdk.assert_.ThreadAssert;
import com.draratix.android.sdk.consent.ConsentStatus;
import com.draratix.android.sdk.network.NetworkController;

import java.util.List;

public final class DelegatingViewController implements AdViewController, g.n_2 {
    public DraraTixBaseViewController controller;
    /**
     * Target of every call below; being final, it cannot be swapped after construction, so a
     * different delegate means a new wrapper.
     */
    public final g.n_2 delegate;

    /**
     * No null check here: a null delegate is stored and fails only on the first forwarded call,
     * with a NullPointerException.
     */
    public DelegatingViewController(g.n_2 delegate) {
        this.delegate = delegate;
    }

    /**
     * Each getter below re-reads from the delegate on every call; nothing is cached, so a value
     * that changes there shows up here at once.
     */
    @Override
    public String A() {
        return this.delegate.A();
    }

    @Override
    public u.l_2 B() {
        return this.delegate.B();
    }

    @Override
    public f.b_2 C() {
        return this.delegate.C();
    }

    @Override
    public a.b.a.a.r.a_2 D() {
        return this.delegate.D();
    }

    @Override
    public s.a_2 E() {
        return this.delegate.E();
    }

    @Override
    public j.g_2 F() {
        return this.delegate.F();
    }

    @Override
    public b.n_2 G() {
        return this.delegate.G();
    }

    @Override
    public ConsentStatus H() {
        return this.delegate.H();
    }

    @Override
    public app.config.Offer I() {
        return this.delegate.I();
    }

    @Override
    public x.b0_2 J() {
        return this.delegate.J();
    }

    /**
     * Builds nothing itself: the delegate creates the provider from these two arguments, and each
     * call reaches the delegate again.
     */
    @Override
    public ActivityDependenciesProvider K(presentation.PresentationActions presentationActions, app.config.UiComponentsConfig uiComponentsConfig) {
        return this.delegate.K(presentationActions, uiComponentsConfig);
    }

    @Override
    public u.j_2 L() {
        return this.delegate.L();
    }

    /**
     * Hands back the same scope object the delegate returns, so anything launched or cancelled on
     * it acts on the delegate's scope.
     */
    @Override
    public kotlinx.coroutines.CoroutineScope M() {
        return this.delegate.M();
    }

    @Override
    public j.b_2 N() {
        return this.delegate.N();
    }

    /**
     * All six arguments pass through in the same order; the list keeps its wildcard type and is
     * passed by reference.
     */
    @Override
    public RequiredInfoFactoryProvider O(presentation.PresentationActions presentationActions, app.assets.ImageSource imageSource, device.DeviceParameterCollector deviceParameterCollector, device.ParamsProviderHolder paramsProviderHolder, app.config.UiComponentsConfig uiComponentsConfig, List<? extends app.config.RequiredInfo> list) {
        return this.delegate.O(presentationActions, imageSource, deviceParameterCollector, paramsProviderHolder, uiComponentsConfig, list);
    }

    /**
     * The only forwarder with no return value; the session controller goes to the delegate and no
     * copy of it is kept here.
     */
    @Override
    public void P(om.OmSessionController omSessionController) {
        this.delegate.P(omSessionController);
    }

    /**
     * Returns the AdViewController built by delegate, not this object, although this class also implements
     * AdViewController.
     */
    @Override
    public AdViewController Q(app.controller.SessionDependencies environment, app.config.Offer offer, presentation.PresentationActions presentationActions, String str, long j, String str2, kotlinx.coroutines.channels.ReceiveChannel<? extends tracking.Result2> channel, app.requests.AdEventFactory adEventFactory) {
        return this.delegate.Q(environment, offer, presentationActions, str, j, str2, channel, adEventFactory);
    }

    @Override
    public om.OmSessionController a() {
        return this.delegate.a();
    }

    @Override
    public Scheduler b() {
        return this.delegate.b();
    }

    @Override
    public app.assets.ImageSource c() {
        return this.delegate.c();
    }

    @Override
    public app.requests.AdEventFactory d() {
        return this.delegate.d();
    }

    @Override
    public q.d_2 e() {
        return this.delegate.e();
    }

    @Override
    public w.g_2 f() {
        return this.delegate.f();
    }

    @Override
    public String g() {
        return this.delegate.g();
    }

    @Override
    public Context h() {
        return this.delegate.h();
    }

    @Override
    public g.i_2 i() {
        return this.delegate.i();
    }

    @Override
    public NetworkController j() {
        return this.delegate.j();
    }

    @Override
    public presentation.PresentationActions k() {
        return this.delegate.k();
    }

    @Override
    public g.l_2 l() {
        return this.delegate.l();
    }

    @Override
    public x.v_2 m() {
        return this.delegate.m();
    }

    /**
     * A primitive long, so unlike the object getters this one can never yield null.
     */
    @Override
    public long n() {
        return this.delegate.n();
    }

    @Override
    public device.DeviceParameterCollector o() {
        return this.delegate.o();
    }

    /**
     * The channel is shared with the delegate: items received through it here are no longer there
     * for another reader.
     */
    @Override
    public kotlinx.coroutines.channels.ReceiveChannel<tracking.Result2> p() {
        return this.delegate.p();
    }

    @Override
    public ClientErrorControllerIf q() {
        return this.delegate.q();
    }

    @Override
    public ThreadAssert r() {
        return this.delegate.r();
    }

    @Override
    public t.c_2 s() {
        return this.delegate.s();
    }

    @Override
    public device.ParamsProviderHolder t() {
        return this.delegate.t();
    }

    @Override
    public x.t_2 u() {
        return this.delegate.u();
    }

    @Override
    public w.b_2 v() {
        return this.delegate.v();
    }

    @Override
    public u.g_2 w() {
        return this.delegate.w();
    }

    @Override
    public d.f_2 x() {
        return this.delegate.x();
    }

    @Override
    public String y() {
        return this.delegate.y();
    }

    @Override
    public String z() {
        return this.delegate.z();
    }
}
