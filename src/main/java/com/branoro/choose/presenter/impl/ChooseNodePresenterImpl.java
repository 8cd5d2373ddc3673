/*
 * Each selection sets the model's current node, shows its crumbs at once and then loads its
 * children on an io thread before passing them to showCurNode. Choice changes go to the model, and
 * the view is refreshed only when the model reports a change, except in clearChoose, which always
 * refreshes.
 */
package com.branoro.choose.presenter.impl;

import com.branoro.bean.OrganizationBean;
import com.branoro.choose.model.ChooseNodeModel;
import com.branoro.choose.model.impl.ChooseNodeModelImpl;
import com.branoro.choose.presenter.ChooseNodePresenter;
import com.branoro.choose.view.ChooseNodeView;
import com.branoro.model.OrganizationNode;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Reads the children of the current department off the main thread and hands them, with the
 * crumb path, to the view; the choice itself lives in the model.
 */
public class ChooseNodePresenterImpl implements ChooseNodePresenter {

    private final ChooseNodeView view;
    /**
     * Created per presenter, so the crumb path and the choice live as long as this presenter does.
     */
    private final ChooseNodeModel model = new ChooseNodeModelImpl();

    public ChooseNodePresenterImpl(ChooseNodeView view, int limit) {
        this.view = view;
        model.setLimit(limit);
    }

    @Override
    public void navToCurDepart(boolean fromStart) {
        List<OrganizationNode> crumbs = model.getCrumbNodes();
        // With fromStart, or before any crumb exists, the root from OrganizationBean is used;
        // otherwise the last crumb, so the current department is shown again.
        selectNode(fromStart || crumbs == null ? OrganizationBean.getInstance().getRoot() : crumbs.get(crumbs.size() - 1));
    }

    @Override
    public void selectNode(OrganizationNode node) {
        // The model must see the node first, since the crumbs shown next come from it.
        model.setCurNode(node);
        view.showCurCrumbs(model.getCrumbNodes());
        showChildren(node);
    }

    @Override
    public void selectCrumbNode(int position) {
        selectNode(model.getCrumbNode(position));
    }

    @Override
    public boolean preDepart() {
        OrganizationNode parent = model.preDepart();
        if (parent == null)
            return false;
        selectNode(parent);
        return true;
    }

    private void showChildren(OrganizationNode node) {
        // subscribeOn moves the map, and so the model's child lookup, onto an io scheduler thread.
        Observable.just(node).subscribeOn(Schedulers.io())
                .map(new Function<OrganizationNode, List<OrganizationNode>>() {
                    @Override
                    public List<OrganizationNode> apply(OrganizationNode node) throws Exception {
                        return model.getChildNode(node);
                    }
                })
                .subscribe(new Consumer<List<OrganizationNode>>() {
                    @Override
                    public void accept(List<OrganizationNode> nodes) throws Exception {
                        view.showCurNode(nodes);
                    }
                });
    }

    @Override
    public void toggleChoose(OrganizationNode node) {
        // The view is refreshed only when the model reports that the choice changed.
        if (model.toggleChoose(node))
            view.refreshNodes();
    }

    @Override
    public void cancelChoose(OrganizationNode node) {
        if (model.cancelChoose(node))
            view.refreshNodes();
    }

    @Override
    public void clearChoose() {
        model.clearChoose();
        view.refreshNodes();
    }

    @Override
    public void checkLimit() {
        // With a limit of 3 and three chosen, onUpToLimit(3) is called; with two chosen, nothing
        // happens.
        if (model.getChooseNodes().size() >= model.getLimit())
            view.onUpToLimit(model.getLimit());
    }

    @Override
    public boolean canSelect(OrganizationNode node) {
        return model.canSelect(node);
    }

    @Override
    public boolean canChoose(OrganizationNode node) {
        return model.canChoose(node);
    }

    @Override
    public boolean isChoose(OrganizationNode node) {
        return model.isChoose(node);
    }

    @Override
    public List<OrganizationNode> getChooseNodes() {
        return model.getChooseNodes();
    }
}
